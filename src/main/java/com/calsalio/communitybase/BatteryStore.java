package com.calsalio.communitybase;

/**
 * Battery level cache of the BLE mattress; see BatteryCache.
 */
public class BatteryStore {

    public static void savePower(String deviceId, String power) {
        BatteryCache.savePower(deviceId, power);
    }

    public static int getPower(String deviceId) {
        return BatteryCache.getPower(deviceId);
    }

    public static void saveLowPowerAlertDate(String deviceId, String date) {
        BatteryCache.saveLowPowerDate(deviceId, date);
    }

    public static String getLowPowerAlertDate(String deviceId) {
        return BatteryCache.getLowPowerDate(deviceId);
    }
}
