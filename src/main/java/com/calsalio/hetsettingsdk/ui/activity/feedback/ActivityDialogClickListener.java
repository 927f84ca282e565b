/*
 * Click listener that ties a bottom dialog to the add-feedback screen. A tap on a dialog view is
 * passed on together with the dialog that view belongs to.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

import com.calsalio.ui.sdk.CommonBottomDialog;

final class ActivityDialogClickListener implements View.OnClickListener {

    private final FeedbackAddActivity activity;
    /**
     * Kept with the listener so confirmQuestionType receives the exact dialog whose view was
     * tapped.
     */
    private final CommonBottomDialog dialog;

    private ActivityDialogClickListener(FeedbackAddActivity activity, CommonBottomDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    private static View.OnClickListener wrap(FeedbackAddActivity activity, CommonBottomDialog dialog) {
        return new ActivityDialogClickListener(activity, dialog);
    }

    public static View.OnClickListener create(FeedbackAddActivity activity, CommonBottomDialog dialog) {
        return new ActivityDialogClickListener(activity, dialog);
    }

    public void onClick(View view) {
        // Passes the dialog first and the tapped view second, matching the argument order of
        // confirmQuestionType.
        activity.confirmQuestionType(dialog, view);
    }
}
