/*
 * Scan callback for device type T: start result, each device, the final list, or an exception.
 */
package com.calsalio.library.ble.listener;

import java.util.List;

public interface OnBleScanListener<T> {
    void onScanStarted(boolean success);
    void onScanning(T t);
    void onScanFinished(List<T> scanResultList);
    void onScanFail(Exception e);
    void onLeScan(T t);
}
