/*
 * Static wrapper around a single SharedPreferences file named "app" for all keys. Every write
 * (put, remove, clear) opens an editor and commits it synchronously on the calling thread,
 * ignoring commit's boolean result. Every read returns the matching DEFAULT_ constant when the key
 * is absent. ShareConfigLoader stores its login and registration switches here.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * getString returns null for an absent key, so callers must handle null.
     */
    public static final String DEFAULT_STRING = null;
    /**
     * Returned by getInt when the key is absent, so a stored -99999 looks the same as an absent
     * key.
     */
    public static final int DEFAULT_INT = -99999;
    public static final int INVALID_INT = -1;
    /**
     * getLong returns 0 for an absent key, which looks the same as a stored 0.
     */
    public static final long DEFAULT_LONG = 0L;
    /**
     * getBoolean returns false for an absent key; for example, isNewUser stays false until
     * markNewUser stores true.
     */
    public static final boolean DEFAULT_BOOLEAN = false;

    public static final String PREFS_NAME = "app";

    private PreferenceHelper() {
    }

    /**
     * Removes every key in the "app" file, including the switches ShareConfigLoader writes.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.clear();
        editor.commit();
    }


    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, DEFAULT_INT);
    }

    /**
     * Only markNewUser sets this key to true; only remove or clear takes it away again.
     */
    public static boolean isNewUser(Context context) {
        return getBoolean(context, "newuser");
    }

    public static void markNewUser(Context context) {
        putBoolean(context, "newuser", true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, DEFAULT_BOOLEAN);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, DEFAULT_STRING);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, DEFAULT_LONG);
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        editor.commit();
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences getPrefs(Context context) {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when it has changed on
        // disk, so writes from another process are seen on the next read. The flag is deprecated,
        // hence the suppressed warning.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }
}
