package com.calsalio.bluetoothbase.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

/**
 * 定时扫描回调：扫描超过 ViseBluetooth 的扫描超时后自动停止并回调 scanTimeout()
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {

    protected Handler handler = new Handler(Looper.getMainLooper());
    protected int scanTimeout = ViseBluetooth.DEFAULT_SCAN_TIME;
    protected ViseBluetooth viseBluetooth;
    private volatile boolean isScanning = false;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isScanning) {
                stopScan();
                scanTimeout();
            }
        }
    };

    public PeriodScanCallback setViseBluetooth(ViseBluetooth viseBluetooth) {
        this.viseBluetooth = viseBluetooth;
        return this;
    }

    public PeriodScanCallback setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public boolean isScanning() {
        return isScanning;
    }

    /**
     * 开始扫描，scanTimeout 大于0时到时自动停止
     */
    public void startScan() {
        if (viseBluetooth == null || viseBluetooth.getBluetoothAdapter() == null) {
            onScanFail("bluetooth adapter is null");
            return;
        }
        handler.removeCallbacks(timeoutRunnable);
        if (scanTimeout > 0) {
            handler.postDelayed(timeoutRunnable, scanTimeout);
        }
        isScanning = viseBluetooth.getBluetoothAdapter().startLeScan(this);
        if (!isScanning) {
            handler.removeCallbacks(timeoutRunnable);
            onScanFail("start scan fail");
        }
    }

    public void stopScan() {
        handler.removeCallbacks(timeoutRunnable);
        isScanning = false;
        if (viseBluetooth != null && viseBluetooth.getBluetoothAdapter() != null) {
            viseBluetooth.getBluetoothAdapter().stopLeScan(this);
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        onDeviceFound(new BluetoothLeDevice(device, rssi, scanRecord, System.currentTimeMillis()));
    }

    public abstract void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);

    public abstract void onScanFail(String msg);

    public abstract void scanTimeout();
}
