package com.calsalio.communitybase;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.basic.AppDelegate;

/**
 * Last known battery level of each device, and the day its low-battery reminder was last shown.
 * Values are kept as strings in one preferences file, keyed by device id.
 */
public class BatteryCache {
    private static final String PREFS_NAME = "device_power_cache";
    private static final String POWER_SUFFIX = "_power";
    private static final String LOW_POWER_DATE_SUFFIX = "_low_power_date";

    static SharedPreferences prefs() {
        return AppDelegate.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void savePower(String deviceId, String power) {
        putString(deviceId + POWER_SUFFIX, power);
    }

    /**
     * The cached level in percent, or -1 when none is cached.
     */
    public static int getPower(String deviceId) {
        String power = getString(deviceId + POWER_SUFFIX);
        return NumberUtil.parseInt(power, -1);
    }

    public static void saveLowPowerDate(String deviceId, String date) {
        putString(deviceId + LOW_POWER_DATE_SUFFIX, date);
    }

    public static String getLowPowerDate(String deviceId) {
        return getString(deviceId + LOW_POWER_DATE_SUFFIX);
    }
}
