/*
 * Write callback: the current and total counts with the bytes just written, or an exception.
 */
package com.calsalio.library.ble.callback;

/**
 * 描述：写回调
 */

public interface HetBleWriteCallback {
    void onWriteSuccess(final int current, final int total, final byte[] justWrite);

    void onWriteFailure(final Exception exception);

}
