package com.calsalio.zalrivia.downloadersdk.third.util;

import android.util.Log;

/**
 * 下载器日志，格式串同 String.format
 */
public class Logger {

    private static final String TAG = "Downloader";

    public static boolean enabled = true;

    public static void debug(String format, Object... args) {
        if (enabled) {
            Log.d(TAG, DownloadUtils.formatString(format, args));
        }
    }

    public static void warn(String format, Object... args) {
        if (enabled) {
            Log.w(TAG, DownloadUtils.formatString(format, args));
        }
    }
}
