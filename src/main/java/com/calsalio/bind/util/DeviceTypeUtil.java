/*
 * Keeps a process-wide set of supported device type ids, seeded with 4, 6 and 8 and extendable at
 * runtime, plus a MAC string check that looks only at length.
 */
package com.calsalio.bind.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class DeviceTypeUtil {

    public static final int DEVICE_TYPE_8 =8;

    public static final int DEVICE_TYPE_6 =6;

    public static final int DEVICE_TYPE_4 =4;



    /**
     * Static and shared by all callers; additions last for the life of the process, and the set
     * ignores duplicates.
     */
    static Set<Integer> deviceTypes = new HashSet<>();
    static {
        deviceTypes.add(DEVICE_TYPE_4);
        deviceTypes.add(DEVICE_TYPE_6);
        deviceTypes.add(DEVICE_TYPE_8);

    }

    public static void addDeviceType(int deviceType){
        deviceTypes.add(deviceType);
    }


    public static boolean isSupportedType(int deviceType){
        // True for any id in the set, so after addDeviceType(10), isSupportedType(10) returns
        // true; 4, 6 and 8 are always true.
        return deviceTypes.contains(deviceType) || deviceType == DEVICE_TYPE_6 || deviceType == DEVICE_TYPE_4 || deviceType ==DEVICE_TYPE_8;
    }

    /**
     * Checks length only, not characters: A1B2C3D4E5F6 (12 characters) passes, A1:B2:C3:D4:E5:F6
     * (17) fails, and null or empty returns false.
     */
    public static boolean isValidMac(String macAddressStr) {
        if (TextUtils.isEmpty(macAddressStr)){
            return false;
        }
        else { return (macAddressStr.length()==12 || macAddressStr.length()==15); }

    }
}
