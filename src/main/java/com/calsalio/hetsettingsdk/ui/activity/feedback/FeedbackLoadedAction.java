package com.calsalio.hetsettingsdk.ui.activity.feedback;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * 反馈列表请求成功，带上请求类型交给页面
 */
final class FeedbackLoadedAction implements Action1 {

    private final FeedBackActivity activity;
    private final int type;

    private FeedbackLoadedAction(FeedBackActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public static Action1 create(FeedBackActivity activity, int type) {
        return new FeedbackLoadedAction(activity, type);
    }

    @Override
    public void call(Object result) {
        activity.onFeedbacksLoaded(type, (ApiResult) result);
    }
}
