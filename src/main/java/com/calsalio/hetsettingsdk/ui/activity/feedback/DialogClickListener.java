package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.view.View;

import com.calsalio.ui.sdk.CommonBottomDialog;

/**
 * Holds the dialog so the shared static dismissDialog knows which dialog the click belongs to.
 */
final class DialogClickListener implements View.OnClickListener {

    private final CommonBottomDialog dialog;

    private DialogClickListener(CommonBottomDialog dialog) {
        super();
        this.dialog = dialog;
    }

    private static View.OnClickListener wrap(CommonBottomDialog dialog) {
        return new DialogClickListener(dialog);
    }

    public static View.OnClickListener create(CommonBottomDialog dialog) {
        return new DialogClickListener(dialog);
    }

    public void onClick(View view) {
        // Static call: the listener needs only the dialog, not the activity.
        FeedbackAddActivity.dismissDialog(dialog, view);
    }
}
