/*
 * Read callback that returns the bytes read, or the exception that stopped the read.
 */
package com.calsalio.library.ble.callback;

/**
 * 描述：读回调
 */

public interface HetBleReadCallback {
    void onReadSuccess(final byte[] data);

    void onReadFailure(final Exception exception);
}
