package com.calsalio.communitybase;

/**
 * Battery level cache of the sleep belt; see BatteryCache.
 */
public class PowerStorage {

    public static void savePower(String deviceId, String power) {
        BatteryCache.savePower(deviceId, power);
    }

    public static int getPower(String deviceId) {
        return BatteryCache.getPower(deviceId);
    }

    public static void savePowerDate(String deviceId, String date) {
        BatteryCache.saveLowPowerDate(deviceId, date);
    }

    public static String getPowerDate(String deviceId) {
        return BatteryCache.getLowPowerDate(deviceId);
    }
}
