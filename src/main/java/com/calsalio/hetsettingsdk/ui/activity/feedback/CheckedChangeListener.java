/*
 * Radio group listener that forwards each selection change, with the group and the newly checked
 * id, to the add-feedback screen's onTypeChanged.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.widget.RadioGroup;

final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final FeedbackAddActivity activity;

    private CheckedChangeListener(FeedbackAddActivity activity) {
        super();
        this.activity = activity;
    }

    private static RadioGroup.OnCheckedChangeListener wrap(FeedbackAddActivity activity) {
        return new CheckedChangeListener(activity);
    }

    public static RadioGroup.OnCheckedChangeListener create(FeedbackAddActivity activity) {
        return new CheckedChangeListener(activity);
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is passed through unchanged, and RadioGroup reports -1 when the selection is
        // cleared, so onTypeChanged may see that value.
        activity.onTypeChanged(group, checkedId);
    }
}
