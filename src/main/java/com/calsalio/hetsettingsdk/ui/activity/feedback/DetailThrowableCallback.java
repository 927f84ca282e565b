/*
 * Error action for the detail screen that sends the Throwable to onSubmitError, separate from
 * onLoadFailed, which DetailFailureCallback targets.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class DetailThrowableCallback implements Action1 {

    private final FeedbackDetailActivity activity;

    private DetailThrowableCallback(FeedbackDetailActivity activity) {
        super();
        this.activity = activity;
    }

    private static Action1 wrap(FeedbackDetailActivity activity) {
        return new DetailThrowableCallback(activity);
    }

    public static Action1 create(FeedbackDetailActivity activity) {
        return new DetailThrowableCallback(activity);
    }

    public void call(Object error) {
        // The emitted Object must be a Throwable, otherwise this cast throws ClassCastException.
        activity.onSubmitError(((Throwable)error));
    }
}
