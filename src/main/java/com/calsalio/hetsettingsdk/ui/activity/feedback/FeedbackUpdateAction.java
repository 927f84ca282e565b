package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

/**
 * "FEEDBACK_UPDATE" 事件交给反馈列表页
 */
final class FeedbackUpdateAction implements Action1<Object> {

    private final FeedBackActivity activity;

    private FeedbackUpdateAction(FeedBackActivity activity) {
        this.activity = activity;
    }

    public static Action1<Object> create(FeedBackActivity activity) {
        return new FeedbackUpdateAction(activity);
    }

    @Override
    public void call(Object object) {
        activity.onFeedbackUpdated(object);
    }
}
