package com.calsalio.communitybase;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the main screen while it exists, without holding it from the garbage collector.
 */
public class ActivityTracker {
    private static WeakReference<Activity> mainActivity;

    public static void attach(Activity activity) {
        mainActivity = new WeakReference<>(activity);
    }

    public static void detach() {
        mainActivity = null;
    }

    /**
     * The main screen, or null when it is gone or finishing.
     */
    public static Activity getActivity() {
        Activity activity = mainActivity == null ? null : mainActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
