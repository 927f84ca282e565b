/*
 * Receives a bare integer connection status passed alongside connectMonitor's result callback.
 */
package com.calsalio.library.ble2.callback;

public interface ConnectStatusCallback {

    void onStatus(int status);

}
