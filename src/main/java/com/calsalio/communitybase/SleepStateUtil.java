package com.calsalio.communitybase;

import android.content.Context;

/**
 * Whether the user is asleep; see SleepPreferences.
 */
public class SleepStateUtil {

    public static boolean isSleeping(Context context) {
        return SleepPreferences.isSleepClickActive(context);
    }
}
