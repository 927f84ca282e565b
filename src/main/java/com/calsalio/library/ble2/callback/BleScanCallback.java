/*
 * Scan callback that gives each found device, a failure message, or a timeout signal.
 */
package com.calsalio.library.ble2.callback;

public interface BleScanCallback<T> {
    void onDeviceFound(T device);

    void onScanFail(String msg);

    void scanTimeout();
}
