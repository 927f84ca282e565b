/*
 * RxJava error action for the feedback detail screen that hands each Throwable to onLoadFailed.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class DetailFailureCallback implements Action1 {

    private final FeedbackDetailActivity activity;

    private DetailFailureCallback(FeedbackDetailActivity activity) {
        super();
        this.activity = activity;
    }

    private static Action1 wrap(FeedbackDetailActivity activity) {
        return new DetailFailureCallback(activity);
    }

    public static Action1 create(FeedbackDetailActivity activity) {
        return new DetailFailureCallback(activity);
    }

    public void call(Object error) {
        // The emitted Object is cast to Throwable, so a non-Throwable item would throw
        // ClassCastException.
        activity.onLoadFailed(((Throwable)error));
    }
}
