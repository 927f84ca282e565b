package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.AppDelegate;

/**
 * Whether the get-up labels of the last sleep are still to be chosen; the scene page shows its
 * sleep tag while they are.
 */
public class LabelStateUtil {

    public static void setLabelState(Context context, boolean pending) {
        SleepPreferences.setSleepTagShown(context, pending);
    }

    /**
     * The labels went up, so the sleep tag is no longer shown.
     */
    public static void onLabelsUploaded() {
        setLabelState(AppDelegate.getAppContext(), false);
    }
}
