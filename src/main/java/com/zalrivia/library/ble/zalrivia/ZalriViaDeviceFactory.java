package com.zalrivia.library.ble.zalrivia;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

public class ZalriViaDeviceFactory {
    /**
     * Picks the device class from the id in the name; ids 6 and 42 share ZalriViaDevice6. Returns
     * null when there is no name, the name does not parse, or the id is unknown.
     */
    public static BaseZalriViaDevice createDevice(@NonNull BleDeviceModel bleDeviceModel) {
        if (bleDeviceModel.getName() != null) {
            int[] idVersion = parseModelVersion(bleDeviceModel.getName());
            if (idVersion != null) {
                if (idVersion[0] == 6) {
                    return new ZalriViaDevice6(bleDeviceModel);
                } else if (idVersion[0] == 26) {
                    return new ZalriViaDevice26(bleDeviceModel);
                } else if (idVersion[0] == 42) {
                    return new ZalriViaDevice6(bleDeviceModel);
                }
            }
        }
        return null;
    }

    /**
     * Despite the parameter name, it gets a device name in the Het format and only checks that it
     * parses.
     */
    public static boolean isHetModel(@NonNull String macAddress) {
        return (parseModelVersion(macAddress) != null);
    }

    //外围设备型号命名: Het-xxx-<id>-<version>
    private static int[] parseModelVersion(@NonNull String bleDeviceName) {
        if (bleDeviceName.toLowerCase().startsWith("het")) {
            String[] params = bleDeviceName.split("-");
            if (params.length >= 4) {
                int[] res = new int[2];
                try {
                    res[0] = Integer.valueOf(params[2]);
                    res[1] = Integer.valueOf(params[3]);
                } catch (NumberFormatException e) {
                    return null;
                }
                return res;
            }
        }
        return null;
    }
}
