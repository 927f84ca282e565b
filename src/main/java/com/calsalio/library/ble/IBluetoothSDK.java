/*
 * Bluetooth contract keyed by device type T or by MAC string: scan through OnBleScanListener of T,
 * connect with HetBleGattCallback, check and end connections, then destroy. Reads and writes take
 * a single Q object with no UUIDs or callbacks, and getHistoryData reports through
 * HistoryListener.
 */
package com.calsalio.library.ble;

import android.content.Context;

import com.calsalio.library.ble.callback.HetBleGattCallback;
import com.calsalio.library.ble.listener.HistoryListener;
import com.calsalio.library.ble.listener.OnBleScanListener;

/**
 * 描述：扫描
 */

public interface IBluetoothSDK<T, Q> {
    /**
     * 扫描
     *
     * @param onGprsScanListener
     */
    void scan(OnBleScanListener<T> onGprsScanListener);

    /**
     * 取消扫描
     */
    void cancelScan();

    /**
     * 连接
     *
     * @param bleDevice
     * @param callback
     */
    void connect(final T bleDevice, final HetBleGattCallback callback);
    void connect(String mac, final HetBleGattCallback callback);

    /**
     * 是否连接
     *
     * @param device
     */
    boolean isConnected(final T device);

    boolean isConnected(String mac);

    /**
     * 断开连接
     *
     * @param device
     */
    void disconnect(final T device);
    void disconnect(String macAddress);

    void destroy();

    void write(Q data);

    void read(Q request);

    void getHistoryData(Context context,HistoryListener listener);

}
