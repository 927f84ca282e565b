package com.zalrivia.library.basecore.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.basic.AppDelegate;

/**
 * Small persistent key-value cache of the app (SharedPreferences "zalrivia_cache").
 */
public class ZalriViaCache {

    private static final String SP_NAME = "zalrivia_cache";
    private static volatile ZalriViaCache instance;

    private ZalriViaCache() {
    }

    public static ZalriViaCache getIntance() {
        if (instance == null) {
            synchronized (ZalriViaCache.class) {
                if (instance == null) {
                    instance = new ZalriViaCache();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return AppDelegate.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
