/*
 * RSSI read callback: the signal strength value, or the failure exception.
 */
package com.calsalio.library.ble.callback;

/**
 * 描述：信号强度回调
 */

public interface HetBleRssiCallback {

    void onRssiFailure(final Exception exception);

    void onRssiSuccess(int rssi);
}
