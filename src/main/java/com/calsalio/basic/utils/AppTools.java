package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens, with optional extras, and finishes the current one when asked.
 */
public class AppTools {

    public static void startForwardActivity(Context context, Class<?> cls) {
        startForwardActivity(context, cls, null, false);
    }

    public static void startForwardActivity(Context context, Class<?> cls, boolean isFinish) {
        startForwardActivity(context, cls, null, isFinish);
    }

    public static void startForwardActivity(Context context, Class<?> cls, Bundle extras, boolean isFinish) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * As above, with the transition animations of the two screens.
     */
    public static void startForwardActivity(Activity activity, Class<?> cls, Bundle extras, boolean isFinish,
                                            int enterAnim, int exitAnim) {
        startForwardActivity(activity, cls, extras, isFinish);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startForResultActivity(Activity activity, Class<?> cls, int requestCode) {
        startForResultActivity(activity, cls, requestCode, null, false);
    }

    public static void startForResultActivity(Activity activity, Class<?> cls, int requestCode, Bundle extras, boolean isFinish) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
        if (isFinish) {
            activity.finish();
        }
    }
}
