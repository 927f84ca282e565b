package com.calsalio.communitybase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens by class; a bundle is passed as the intent's extras.
 */
public class ActivityJumper {

    public static void startActivity(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    /**
     * From a context that is no activity the screen starts in a new task.
     */
    public static void startActivity(Context context, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    public static void start(Context context, Class<?> target, Bundle bundle) {
        startActivity(context, target, bundle);
    }

    public static void jump(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    public static void jump(Context context, Class<?> target, Bundle bundle) {
        startActivity(context, target, bundle);
    }

    /**
     * Starts the screen and passes on the result the caller's screen is waiting for, if any.
     */
    public static void startActivityForward(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, Class<?> target, Bundle bundle, int requestCode) {
        startActivityForResult(activity, target, bundle, requestCode);
    }
}
