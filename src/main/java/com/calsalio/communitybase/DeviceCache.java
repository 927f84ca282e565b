package com.calsalio.communitybase;

/**
 * Small per-device values of the Wi-Fi mattress: its battery level and free string values under
 * keys the screen builds from the device id; see BatteryCache.
 */
public class DeviceCache {

    public static void putPower(String deviceId, String power) {
        BatteryCache.savePower(deviceId, power);
    }

    public static int getPower(String deviceId) {
        return BatteryCache.getPower(deviceId);
    }

    public static void putString(String key, String value) {
        BatteryCache.putString(key, value);
    }

    public static String getString(String key) {
        return BatteryCache.getString(key);
    }
}
