/*
 * Callbacks for whether the user agreed to turn Bluetooth on.
 */
package com.calsalio.bind.ble.ui;

/**
 * 蓝牙开启结果监听器
 */
public interface OnBluetoothStateListener {

    void onBluetoothOpenFailed();

    void onBluetoothOpenSucess();

}
