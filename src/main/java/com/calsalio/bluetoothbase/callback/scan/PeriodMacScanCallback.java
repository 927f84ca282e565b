package com.calsalio.bluetoothbase.callback.scan;

import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

/**
 * 按MAC地址扫描指定设备，找到后停止扫描并回调 onDeviceFound
 */
public abstract class PeriodMacScanCallback extends PeriodScanCallback {

    private final String mac;
    private volatile boolean found = false;

    public PeriodMacScanCallback(String mac) {
        this.mac = mac;
    }

    @Override
    public void onLeScan(android.bluetooth.BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (found || device == null || mac == null || !mac.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        found = true;
        stopScan();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDeviceFound(new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis()));
            }
        });
    }

    @Override
    public void startScan() {
        found = false;
        super.startScan();
    }

    public String getMac() {
        return mac;
    }

    @Override
    public abstract void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);
}
