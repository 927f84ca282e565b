package com.calsalio.communitybase;

import android.util.Log;

/**
 * Debug logging of the music player, switched by DebugConfig.
 */
public class DebugLog {
    public static void log(String tag, String msg) {
        if (DebugConfig.enabledA) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (DebugConfig.enabledA) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
