package com.calsalio.library.ble;

import android.bluetooth.BluetoothAdapter;

import com.calsalio.library.ble.callback.HetBleGattCallback;
import com.calsalio.library.ble.callback.HetBleIndicateCallback;
import com.calsalio.library.ble.callback.HetBleMtuChangedCallback;
import com.calsalio.library.ble.callback.HetBleNotifyCallback;
import com.calsalio.library.ble.callback.HetBleReadCallback;
import com.calsalio.library.ble.callback.HetBleRssiCallback;
import com.calsalio.library.ble.callback.HetBleWriteCallback;
import com.calsalio.library.ble.listener.OnBleScanListener;

import java.util.List;

/**
 * 描述：扫描
 */
public interface IBluetoothBasicSDK<T, Q> {
    /**
     * 扫描
     *
     * @param onBleScanListener
     */
    void scan(OnBleScanListener<Q> onBleScanListener);

    /**
     * 设置扫描规则
     *
     * @param scanRuleConfig
     */
    void initScanRule(T scanRuleConfig);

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
    void connect(final Q bleDevice, final HetBleGattCallback callback);

    /**
     * Same as connect with a device object, but the device is found by its MAC address.
     */
    void connect(String mac, HetBleGattCallback callback);

    /**
     * 是否连接
     *
     * @param device
     */
    boolean isConnected(final Q device);

    /**
     * Checks connection state by MAC address instead of by device object.
     */
    boolean isConnected(String mac);

    /**
     * 获取蓝牙适配器
     *
     * @return
     */
    BluetoothAdapter getBluetoothAdapter();

    /**
     * 断开连接
     *
     * @param device
     */
    void disconnect(final Q device);

    /**
     * Tears down the whole SDK, unlike disconnect, which handles one device.
     */
    void destroy();

    /**
     * 读Rssi，Rssi是在连接状态下该BLE设备当前的信号强度
     *
     * @param device
     */
    void readRssi(final Q device, HetBleRssiCallback callback);


    /**
     * 一般要在连接前调用，设置需要传输的MTU值；是否成功要在onMtuChanged中判断。
     *
     * @param device
     * @param mtu
     * @param callback
     */
    void setMtu(Q device, int mtu,HetBleMtuChangedCallback callback);

    /**
     * 获取当前所有连接的设备
     *
     * @return
     */
    List<Q> getAllConnectedDevice();

    /**
     * 在某些设备中，低于默认MTU的包会导致Notify等收不到数据。所以操作时进行分包
     * @return
     */
    int getSplitWriteNum();

    /**
     * Same as the longer overload, without the useCharacteristicDescriptor flag.
     */
    void notify(Q device, String uuid_service, String uuid_notify,
                HetBleNotifyCallback callback);

    /**
     * 启用通知
     *
     * @param device
     * @param uuid_service
     * @param uuid_notify
     * @param useCharacteristicDescriptor
     * @param callback
     */
    void notify(Q device, String uuid_service,
                String uuid_notify,
                boolean useCharacteristicDescriptor,
                final HetBleNotifyCallback callback);

    /**
     * 停止通知
     *
     * @param device
     * @param uuid_service
     * @param uuid_notify
     * @return
     */
    boolean stopNotify(Q device,
                       String uuid_service,
                       String uuid_notify);

    /**
     * Must be given the same useCharacteristicDescriptor value that was used when the notification
     * was enabled.
     */
    boolean stopNotify(Q device,
                       String uuid_service,
                       String uuid_notify,
                       boolean useCharacteristicDescriptor);

    /**
     * Same as the longer overload, without the useCharacteristicDescriptor flag.
     */
    void indicate(Q device, String uuid_service, String uuid_indicate,
                  HetBleIndicateCallback callback);

    /**
     * 启用指示
     *
     * @param device
     * @param uuid_service
     * @param uuid_indicate
     * @param useCharacteristicDescriptor
     * @param callback
     */
    void indicate(Q device, String uuid_service,
                  String uuid_indicate,
                  boolean useCharacteristicDescriptor,
                  final HetBleIndicateCallback callback);
    /**
     * 停止指示
     *
     * @param device
     * @param uuid_service
     * @param uuid_indicate
     * @return
     */
    boolean stopIndicate(Q device,
                         String uuid_service,
                         String uuid_indicate);

    /**
     * Must be given the same useCharacteristicDescriptor value that was used when the indication
     * was enabled.
     */
    boolean stopIndicate(Q device,
                         String uuid_service,
                         String uuid_indicate,
                         boolean useCharacteristicDescriptor);

    /**
     * 写数据
     *
     * @param device
     * @param uuid_service
     * @param uuid_write
     * @param data
     * @param callback
     */
    void write(Q device, String uuid_service, String uuid_write, byte[] data,
               final HetBleWriteCallback callback);

    /**
     * 写数据
     *
     * @param device
     * @param uuid_service
     * @param uuid_write
     * @param data
     * @param split 如果要自行处理分包发送的话，这里要设置成false。否则按默认MTU值长度进行分包发送。
     * @param callback
     */
    void write(Q device, String uuid_service, String uuid_write, byte[] data,
               boolean split,final HetBleWriteCallback callback);

    /**
     * When split is true, sendNextWhenLastSuccess makes each package wait for the previous one to
     * succeed, and intervalBetweenTwoPackage sets the gap in milliseconds; for example, 60 bytes
     * split into 20-byte parts goes out as 3 packages.
     */
    void write(Q device, String uuid_service, String uuid_write, byte[] data,
               boolean split, boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage,
               final HetBleWriteCallback callback);

    /**
     * The value read comes back through callback.onReadSuccess.
     */
    void read(Q device, String uuid_service, String uuid_read,
              final HetBleReadCallback callback);
}
