/*
 * Thin wrappers over Android debug logging that write messages under one of two fixed tags and
 * print byte arrays via Arrays.toString.
 */
package com.calsalio.communitybase;

import android.util.Log;

import java.util.Arrays;

public class LogPrinter {
    public static void logMessage(String message) {
        Log.d("1.5带子进度", message);
    }

    public static void logRecord(String message) {
        Log.d("1.0历史数据", message);
    }

    public static void logBytes(byte[] bytesData) {
        Log.d("1.0历史数据", "Print by printByte : " + Arrays.toString(bytesData));
    }
}
