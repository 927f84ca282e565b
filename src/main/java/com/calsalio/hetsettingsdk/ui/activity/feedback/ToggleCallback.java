/*
 * Action that unboxes a Boolean grant flag and hands it to the add-feedback screen's
 * onAlbumPermissionResult.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class ToggleCallback implements Action1 {

    private final FeedbackAddActivity activity;

    private ToggleCallback(FeedbackAddActivity activity) {
        super();
        this.activity = activity;
    }

    private static Action1 wrap(FeedbackAddActivity activity) {
        return new ToggleCallback(activity);
    }

    public static Action1 create(FeedbackAddActivity activity) {
        return new ToggleCallback(activity);
    }

    public void call(Object granted) {
        // A null or non-Boolean item would throw here, so the source must emit Boolean values.
        activity.onAlbumPermissionResult(((Boolean)granted).booleanValue());
    }
}
