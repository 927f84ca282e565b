package com.zalrivia.library.basecore.utils;

import android.content.Context;

/**
 * 本地键值存储；与com.calsalio.basic.utils.SharePreferencesUtil共用同一份存储，
 * 两边写入的键互相可读
 */
public class SharePreferencesUtil {

    public static boolean getBoolean(Context context, String key) {
        return com.calsalio.basic.utils.SharePreferencesUtil.getBoolean(context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        com.calsalio.basic.utils.SharePreferencesUtil.putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key) {
        return com.calsalio.basic.utils.SharePreferencesUtil.getInt(context, key);
    }

    public static void putInt(Context context, String key, int value) {
        com.calsalio.basic.utils.SharePreferencesUtil.putInt(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return com.calsalio.basic.utils.SharePreferencesUtil.getLong(context, key);
    }

    public static void putLong(Context context, String key, long value) {
        com.calsalio.basic.utils.SharePreferencesUtil.putLong(context, key, value);
    }

    public static String getString(Context context, String key) {
        return com.calsalio.basic.utils.SharePreferencesUtil.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        com.calsalio.basic.utils.SharePreferencesUtil.putString(context, key, value);
    }
}
