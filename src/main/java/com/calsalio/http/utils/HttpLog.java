package com.calsalio.http.utils;

import com.calsalio.log.Logc;

/**
 * The log of the http library.
 */
public class HttpLog {
    public static final String TAG = "HttpLog";

    public static void e(Throwable e) {
        Logc.e(TAG, e);
    }

    public static void e(String msg) {
        Logc.e(TAG, msg);
    }

    public static void d(String msg) {
        Logc.d(TAG, msg);
    }
}
