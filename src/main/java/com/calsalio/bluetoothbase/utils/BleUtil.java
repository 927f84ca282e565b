package com.calsalio.bluetoothbase.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 蓝牙支持、开关状态与MAC地址格式的工具
 */
public class BleUtil {

    /**
     * 设备是否有BLE硬件
     */
    public static boolean isSupportBle(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return getAdapter(context) != null;
    }

    /**
     * 蓝牙是否已打开
     */
    public static boolean isBleEnable(Context context) {
        if (!isSupportBle(context)) {
            return false;
        }
        BluetoothAdapter adapter = getAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * 把 "aabbccddeeff"、"aa-bb-cc-dd-ee-ff" 等写法统一成 "AA:BB:CC:DD:EE:FF"
     */
    public static String convertValidMac(String mac) {
        if (mac == null) {
            return null;
        }
        String hex = mac.replaceAll("[^0-9a-fA-F]", "").toUpperCase();
        if (hex.length() != 12) {
            return mac.toUpperCase();
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(hex, i, i + 2);
        }
        return builder.toString();
    }
}
