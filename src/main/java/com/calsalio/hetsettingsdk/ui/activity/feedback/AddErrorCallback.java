/*
 * RxJava error action that hands the Throwable from a failed submission to the add-feedback
 * screen's onSubmitFailure.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class AddErrorCallback implements Action1 {

    private final FeedbackAddActivity activity;

    private AddErrorCallback(FeedbackAddActivity activity) {
        super();
        this.activity = activity;
    }

    private static Action1 wrap(FeedbackAddActivity activity) {
        return new AddErrorCallback(activity);
    }

    public static Action1 create(FeedbackAddActivity activity) {
        return new AddErrorCallback(activity);
    }

    public void call(Object error) {
        // The raw Object is cast to Throwable, so any other emitted type would throw
        // ClassCastException here.
        activity.onSubmitFailure(((Throwable)error));
    }
}
