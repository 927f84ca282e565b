package com.meltezo.ble.base.callback;

import com.meltezo.ble.base.model.BleScanDevice;

/**
 * clink 蓝牙扫描回调
 */
public interface IScanCallback {

    void onDeviceFound(BleScanDevice device);

    void onScanFail(String msg);

    void scanTimeout();
}
