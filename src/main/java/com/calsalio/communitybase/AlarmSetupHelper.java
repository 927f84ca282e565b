package com.calsalio.communitybase;

import android.content.Context;

/**
 * Stores the alarm clock state when the alarm screen saves; see AlarmStatusHelper.
 */
public class AlarmSetupHelper {

    public static void setup(Context context, int status) {
        AlarmStatusHelper.update(context, status);
    }
}
