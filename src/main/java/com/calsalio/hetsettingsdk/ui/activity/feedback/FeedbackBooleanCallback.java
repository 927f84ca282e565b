/*
 * Action that receives a Boolean grant flag and passes it, unboxed, to the add-feedback screen's
 * onCameraPermissionResult.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class FeedbackBooleanCallback implements Action1 {

    private final FeedbackAddActivity activity;

    private FeedbackBooleanCallback(FeedbackAddActivity activity) {
        super();
        this.activity = activity;
    }

    private static Action1 wrap(FeedbackAddActivity activity) {
        return new FeedbackBooleanCallback(activity);
    }

    public static Action1 create(FeedbackAddActivity activity) {
        return new FeedbackBooleanCallback(activity);
    }

    public void call(Object granted) {
        // Unboxing null throws NullPointerException and a non-Boolean item throws
        // ClassCastException, so the emitter must send a real Boolean.
        activity.onCameraPermissionResult(((Boolean)granted).booleanValue());
    }
}
