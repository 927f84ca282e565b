/*
 * Connection callback that reports failure with a message, a completed connection, and
 * disconnection.
 */
package com.calsalio.mcuota.callback;

public interface IConnectCallback {
    void onConnectFail(String errorMsg);
    void onConnected();
    void onDisconnect();
}
