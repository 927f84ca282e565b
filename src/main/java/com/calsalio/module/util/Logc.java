package com.calsalio.module.util;

import android.util.Log;

/**
 * Log of the module sdk; calls without a tag log under {@link #TAG}.
 */
public class Logc {

    public static final String TAG = "HetModule";

    /**
     * 关闭后不再输出
     */
    public static boolean enable = true;

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String msg) {
        if (enable) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        debug(TAG, msg);
    }

    public static void trace(String msg) {
        debug(TAG, msg);
    }

    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enable) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (enable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
