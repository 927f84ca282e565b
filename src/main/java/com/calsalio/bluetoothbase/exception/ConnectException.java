package com.calsalio.bluetoothbase.exception;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.common.BleExceptionCode;

/**
 * 连接异常，带上gatt状态码
 */
public class ConnectException extends BleException {
    private BluetoothGatt bluetoothGatt;
    private int gattStatus;

    public ConnectException(BluetoothGatt bluetoothGatt, int gattStatus) {
        super(BleExceptionCode.CONNECT_ERR, "Connect Exception Occurred! gattStatus=" + gattStatus);
        this.bluetoothGatt = bluetoothGatt;
        this.gattStatus = gattStatus;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public int getGattStatus() {
        return gattStatus;
    }
}
