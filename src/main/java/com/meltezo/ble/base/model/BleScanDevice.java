package com.meltezo.ble.base.model;

import java.io.Serializable;

/**
 * 扫描到的 clink 蓝牙设备
 */
public class BleScanDevice implements Serializable {

    private final String name;
    private final String address;
    private final int rssi;
    private final byte[] scanRecord;

    public BleScanDevice(String name, String address, int rssi, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
