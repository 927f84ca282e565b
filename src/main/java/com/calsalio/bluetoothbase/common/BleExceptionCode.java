package com.calsalio.bluetoothbase.common;

/**
 * 蓝牙异常码
 */
public enum BleExceptionCode {
    TIMEOUT,
    CONNECT_ERR,
    GATT_ERR,
    INITIATED_ERR,
    OTHER_ERR
}
