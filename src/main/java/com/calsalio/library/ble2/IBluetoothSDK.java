/*
 * Second Bluetooth contract: a timed scan through BleScanCallback, and connectMonitor, which takes
 * both a result callback and a raw status callback. It also checks connections by device T or MAC,
 * and reads and writes carry an F object.
 */
package com.calsalio.library.ble2;

import com.calsalio.library.ble2.callback.BleConnectCallback;
import com.calsalio.library.ble2.callback.BleScanCallback;
import com.calsalio.library.ble2.callback.ConnectStatusCallback;

/**
 * 描述：扫描
 */

public interface IBluetoothSDK<T, F> {
    /**
     * 扫描
     * @param scanTimeout
     * @param bleScanCallback
     */
    void startLeScan(int scanTimeout, BleScanCallback bleScanCallback);

    boolean isScanning();

    void stopLeScan();

    void onDestory();

    void disconnect(T data);
    void disconnect(String mac);

    void connectMonitor(T bleDevice, BleConnectCallback bleConnectCallback, ConnectStatusCallback connectStatusCallback);

    boolean isConnected(T device);

    boolean isConnected(String mac);

    void write(F data) ;

    void read(F data);
}
