package com.calsalio.module.util.device;

/**
 * Tells from a product's module id or bind type how it is bound:
 * in AP mode (phone joins the device hotspot) or without Wi-Fi credentials at all.
 */
public class DevTypeChecker {

    /** AP config modules: common AP module, repeater, AP socket module (see com.calsalio.ap.sdk). */
    private static final int[] AP_MODULES = {2, 9, 0x46};

    /** Clink BLE, GSM and direct-bind modules: their guides ask for no Wi-Fi input. */
    private static final int[] NO_WIFI_INPUT_MODULES = {158, 159, 160};

    /** Bind types bound directly by MAC/IMEI (4, 6, 8, 10), with no Wi-Fi to set up. */
    private static final int[] NO_WIFI_INPUT_BIND_TYPES = {4, 6, 8, 10};

    public static boolean isApModule(int moduleId) {
        return contains(AP_MODULES, moduleId);
    }

    public static boolean isNoWiFiInputModule(int moduleId) {
        return contains(NO_WIFI_INPUT_MODULES, moduleId);
    }

    public static boolean isNoWiFiInputBindType(int bindType) {
        return contains(NO_WIFI_INPUT_BIND_TYPES, bindType);
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
