/*
 * Callbacks for the stages and outcome of one BLE connection attempt.
 */
package com.zalrivia.library.ble.android.common;

public interface IConnectListener {
    public void onConnecting();

    public void onConnectSuc();

    public void onDisConnect();

    public void onConnectFail(int code, String reason);
}
