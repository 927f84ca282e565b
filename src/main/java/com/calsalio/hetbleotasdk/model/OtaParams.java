package com.calsalio.hetbleotasdk.model;

import android.bluetooth.BluetoothDevice;

/**
 * 升级参数：目标设备与固件文件
 */
public class OtaParams extends OtaInfo {

    private BluetoothDevice device;
    private String romPath;

    public OtaParams withDevice(BluetoothDevice device) {
        this.device = device;
        return this;
    }

    public OtaParams withRomPath(String romPath) {
        this.romPath = romPath;
        return this;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getRomPath() {
        return romPath;
    }

    @Override
    public String getFilePath() {
        return romPath;
    }

    @Override
    public String getDeviceAddress() {
        return device == null ? null : device.getAddress();
    }
}
