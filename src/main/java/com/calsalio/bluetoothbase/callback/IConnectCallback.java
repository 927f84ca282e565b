package com.calsalio.bluetoothbase.callback;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * 连接结果回调
 */
public interface IConnectCallback {

    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFailure(BleException exception);

    void onDisconnect(String mac);
}
