/*
 * Indicate callback: setup success or an exception, then each changed characteristic value as
 * bytes.
 */
package com.calsalio.library.ble.callback;

/**
 * 描述：指示回调
 */

public interface HetBleIndicateCallback {
    void onIndicateSuccess();

    void onIndicateFailure(final Exception exception);

    void onCharacteristicChanged(byte[] data);
}
