/*
 * Static helpers that check whether the phone supports BLE and whether Bluetooth is on, and that
 * ask the user to turn it on. openBluetooth runs both checks first. Only when BLE is supported but
 * off does it send the system enable-Bluetooth request, launched through ShadowActivity, and the
 * user's answer comes back through IBleOpenListener.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * BLE相关
 */
public class BleUtils {


    /**
     * 判断系统是否有蓝牙，并且蓝牙是否开启
     */
    public static boolean isBluetoothEnabled(Context context) {

        // Below API 18 no BluetoothManager is looked up, so the check reports disabled.
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // getAdapter can return null on devices without Bluetooth, which counts as
            // disabled.
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            // Checks if Bluetooth is enabled on the device.
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断系统是否支持蓝牙
     */
    public static boolean isBleSupported(Context context) {
        // Both the BLE system feature and an actual adapter are required; a null context or an API
        // level below 18 reports unsupported.
        if (Build.VERSION.SDK_INT >= 18 && context != null) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                return false;
            }
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            // Checks if Bluetooth is supported on the device.
            if (mBluetoothAdapter == null) {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * 确保系统打开蓝牙
     *
     * @param context
     * @param openListener
     */
    public static void openBluetooth(final Context context, final IBleOpenListener openListener) {
        if (!BleUtils.isBleSupported(context) && openListener != null) {
            openListener.onFail(-1, "your system is not support ble!");
            return;
        }
        if (BleUtils.isBluetoothEnabled(context) && openListener != null) {
            openListener.onSuc();
            return;
        }
        // The request needs an activity result, which a plain Context cannot receive, so
        // ShadowActivity hosts it and passes the result code on to the callback.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        ShadowActivity.start(context, intent, REQUEST_ENABLE_BT, new ShadowActivity.IIntentReply() {
            @Override
            public void onReply(int resultCode, Intent data) {
                // RESULT_OK means the user agreed to enable Bluetooth; any other result code is
                // reported as failure code -2.
                if (resultCode == Activity.RESULT_OK) {
                    if (openListener != null) {
                        openListener.onSuc();
                    }
                } else {
                    if (openListener != null) {
                        openListener.onFail(-2, "open system ble fail!");
                    }
                }
            }
        });
    }

    // Request code for Intent
    private static final int REQUEST_ENABLE_BT = 0x111;

    /**
     * 打开蓝牙相关接口
     */
    public static interface IBleOpenListener {
        /**
         * Failure codes used here are -1 when BLE is unsupported and -2 when Bluetooth is not
         * enabled through the system request.
         */
        public void onFail(int code, String reason);

        public void onSuc();
    }

}
