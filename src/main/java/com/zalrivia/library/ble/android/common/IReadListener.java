/*
 * Receives the raw bytes of each characteristic change notification.
 */
package com.zalrivia.library.ble.android.common;

public interface IReadListener {
    public void onRead(byte[] data);
}
