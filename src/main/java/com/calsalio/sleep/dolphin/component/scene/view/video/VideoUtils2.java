/*
 * Static helpers for a video player view: screen size and dp-to-pixel conversion from the
 * context's display metrics, fullscreen switching that hides or shows the support action bar and
 * sets or clears the window fullscreen flag, clock-style time text, and a per-URL playback
 * position kept in private shared preferences. The fullscreen pair finds the hosting activity by
 * unwrapping context wrappers, and the two position methods must share one preferences file name
 * for a saved position to be found.
 */
package com.calsalio.sleep.dolphin.component.scene.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.Formatter;
import java.util.Locale;

public class VideoUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Unwraps only androidx ContextThemeWrapper layers; any other wrapper, or no AppCompatActivity
     * underneath, yields null.
     */
    private static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) return null;
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void setFullScreen(Context context) {
        // The context must resolve to an AppCompatActivity, as the result is used without a null
        // check; a missing action bar is simply skipped.
        ActionBar actionBar = getAppCompatActivity(context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
        VideoUtils2.getActivity(context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Unwraps any ContextWrapper, so it reaches activities behind wrapper types that
     * getAppCompatActivity would not follow.
     */
    public static Activity getActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void exitFullScreen(Context context) {
        ActionBar actionBar = getAppCompatActivity(context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.show();
        }
        VideoUtils2.getActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The cast truncates toward zero: 10 dp at density 2.625 is 26.25, returned as 26.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    public static String formatTime(long timeMs) {
        // Non-positive times, and a full day (86,400,000 ms) or more, show as 00:00.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours stay below 24 because of the check above. Example: 3,725,000 ms is 3725 s, giving
        // 5 s, 2 min, 1 h and "1:02:05"; 65,000 ms gives "01:05".
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static void savePlayPosition(Context context, String videoUrl, long position) {
        SharedPreferences preferences = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        preferences.edit().putLong(videoUrl, position).apply();
    }

    public static long getSavedPlayPosition(Context context, String videoUrl) {
        SharedPreferences preferences = context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE);
        // Returns 0 for a URL that was never saved.
        return preferences.getLong(videoUrl, 0);
    }


}
