/*
 * Single callback signalling that a write operation has completed.
 */
package com.zalrivia.library.ble.android.common;

public interface IWriteListener {
    void onWriteComplete();
}
