package com.zalrivia.library.basecore.utils;

import android.util.Log;

/**
 * 蓝牙数据同步进度日志
 */
public class LogProgressUtil {

    private static final String TAG = "LogProgress";

    public static boolean enable = true;

    public static void LogProgress(String msg) {
        if (enable) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
