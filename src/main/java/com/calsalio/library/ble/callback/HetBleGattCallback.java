/*
 * Connection lifecycle callback for device type T: start, failure with an exception, success with
 * BluetoothGatt and status, and disconnection flagged as active or not.
 */
package com.calsalio.library.ble.callback;

import android.bluetooth.BluetoothGatt;

/**
 * 描述：连接回调
 */

public interface HetBleGattCallback<T> {
    void onStartConnect();

    void onConnectFail(final T bleDevice, final Exception exception);

    void onConnectSuccess(final T bleDevice, BluetoothGatt gatt, final int status);

    void onDisConnected(final boolean isActiveDisConnected, final T bleDevice, final BluetoothGatt gatt, final int status);
}
