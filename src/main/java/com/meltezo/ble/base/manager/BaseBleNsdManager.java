package com.meltezo.ble.base.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.model.ClinkBleLocalBean;

/**
 * clink 产品蓝牙管理的基类：通过 ViseBluetooth 扫描，按设备名前缀（有 ClinkBleLocalBean 时）过滤；
 * 产品各自的子类负责连接与收发
 */
public abstract class BaseBleNsdManager {

    protected Context context;
    protected DeviceBean deviceBean;
    protected ClinkBleLocalBean bleData;
    private PeriodScanCallback scanCallback;

    protected BaseBleNsdManager() {
    }

    protected BaseBleNsdManager(ClinkBleLocalBean bleData) {
        this.bleData = bleData;
    }

    public void init(Context context) {
        this.context = context;
        ViseBluetooth.getInstance().init(context);
    }

    public Context getContext() {
        return context;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    /**
     * 扫描设备，timeout 小于等于0时用 ViseBluetooth 当前的扫描时长
     */
    public void scan(int timeout, final IScanCallback callback) {
        stopScan();
        scanCallback = new PeriodScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice device) {
                String name = device.getName();
                if (bleData != null && bleData.getNamePrefix() != null
                        && (name == null || !name.startsWith(bleData.getNamePrefix()))) {
                    return;
                }
                if (callback != null) {
                    callback.onDeviceFound(new BleScanDevice(name, device.getAddress(), device.getRssi(), device.getScanRecord()));
                }
            }

            @Override
            public void onScanFail(String msg) {
                if (callback != null) {
                    callback.onScanFail(msg);
                }
            }

            @Override
            public void scanTimeout() {
                if (callback != null) {
                    callback.scanTimeout();
                }
            }
        };
        if (timeout > 0) {
            ViseBluetooth.getInstance().setScanTimeout(timeout);
        }
        ViseBluetooth.getInstance().startScan(scanCallback);
    }

    public void stopScan() {
        if (scanCallback != null) {
            ViseBluetooth.getInstance().stopScan(scanCallback);
            scanCallback = null;
        }
    }

    public void onDestroy() {
        stopScan();
        context = null;
    }
}
