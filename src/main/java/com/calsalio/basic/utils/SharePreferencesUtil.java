package com.calsalio.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences. Missing keys read as "", false, 0.
 */
public class SharePreferencesUtil {
    /** PreferenceHelper's file, where ShareConfigLoader writes the login-mode flags. */
    private static final String NAME = "app";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /** -99999 when nothing is stored under the key, the value the callers check for. */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, -99999);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0);
    }

    public static void removeKey(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
