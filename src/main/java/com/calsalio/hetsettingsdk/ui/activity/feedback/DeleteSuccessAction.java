package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;

import rx.functions.Action1;

/**
 * 删除反馈成功，带上被删的反馈
 */
final class DeleteSuccessAction implements Action1 {

    private final SwipeDeleteListener listener;
    private final FeedbackBean bean;

    private DeleteSuccessAction(SwipeDeleteListener listener, FeedbackBean bean) {
        this.listener = listener;
        this.bean = bean;
    }

    public static Action1 create(SwipeDeleteListener listener, FeedbackBean bean) {
        return new DeleteSuccessAction(listener, bean);
    }

    @Override
    public void call(Object result) {
        listener.onDeleteSuccess(bean, (ApiResult) result);
    }
}
