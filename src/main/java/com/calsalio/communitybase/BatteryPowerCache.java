package com.calsalio.communitybase;

/**
 * Battery level cache of the 3A mattress; see BatteryCache.
 */
public class BatteryPowerCache {

    public static void saveBatteryPower(String deviceId, String power) {
        BatteryCache.savePower(deviceId, power);
    }

    public static int getBatteryPower(String deviceId) {
        return BatteryCache.getPower(deviceId);
    }

    public static void saveLowPowerRemindDate(String deviceId, String date) {
        BatteryCache.saveLowPowerDate(deviceId, date);
    }

    public static String getLowPowerRemindDate(String deviceId) {
        return BatteryCache.getLowPowerDate(deviceId);
    }
}
