/*
 * Notify callback: setup success or an exception, then each changed characteristic value as bytes.
 */
package com.calsalio.library.ble.callback;

/**
 * 描述：通知回调
 */

public interface HetBleNotifyCallback {
    void onNotifySuccess();

    void onNotifyFailure(final Exception exception);

    void onCharacteristicChanged(byte[] data);
}
