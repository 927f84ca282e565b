package com.calsalio.sleep.dolphin.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens of the app.
 */
public class ActivityUtils {

    public static void startActivity(Activity activity, Class<? extends Activity> target) {
        activity.startActivity(new Intent(activity, target));
    }
}
