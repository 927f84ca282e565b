// Stand-in for the Youzan spiderman web cache's Logger.
package com.youzan.spiderman.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
