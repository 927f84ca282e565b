package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

/**
 * 反馈列表请求失败，带上请求类型交给页面
 */
final class FeedbackFailedAction implements Action1 {

    private final FeedBackActivity activity;
    private final int type;

    private FeedbackFailedAction(FeedBackActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public static Action1 create(FeedBackActivity activity, int type) {
        return new FeedbackFailedAction(activity, type);
    }

    @Override
    public void call(Object throwable) {
        activity.onFeedbacksLoadFailed(type, (Throwable) throwable);
    }
}
