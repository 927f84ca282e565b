package com.calsalio.bluetoothbase.utils;

import android.util.Log;

/**
 * 蓝牙模块日志，可整体关闭
 */
public class BleLog {

    private static final String TAG = "BleLog";
    private static boolean isPrint = true;

    public static void setPrint(boolean print) {
        isPrint = print;
    }

    public static void d(String msg) {
        if (isPrint && msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isPrint && msg != null) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (isPrint && msg != null) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isPrint && msg != null) {
            Log.e(TAG, msg);
        }
    }
}
