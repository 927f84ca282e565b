/*
 * Callback for one BLE operation, covering success with returned bytes, failure with a message,
 * and characteristic notifications from the GATT.
 */
package com.calsalio.mcuota.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface DeviceResponseObserver {
    void onOperationSuccess(byte[] data);
    void onOperationFail(String errorMsg);
    void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
