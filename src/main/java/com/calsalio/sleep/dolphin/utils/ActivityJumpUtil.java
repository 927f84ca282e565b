package com.calsalio.sleep.dolphin.utils;

import android.app.Activity;

/**
 * Opens screens from other screens.
 */
public class ActivityJumpUtil {

    public static void startActivity(Activity activity, Class<? extends Activity> target) {
        ActivityUtils.startActivity(activity, target);
    }
}
