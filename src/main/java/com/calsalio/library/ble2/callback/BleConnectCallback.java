/*
 * Connection callback: success with BluetoothGatt and status, or failure and disconnect messages.
 */
package com.calsalio.library.ble2.callback;

import android.bluetooth.BluetoothGatt;

public interface BleConnectCallback {
    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFailure(String msg);

    void onDisconnect(String msg);

}
