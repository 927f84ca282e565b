package com.calsalio.bind.ble.util;

/**
 * 上报版本号的类型，按序号上报：1 为蓝牙模组固件，2 为MCU
 */
public enum BleVersionType {
    WIFI,
    BLE,
    MCU
}
