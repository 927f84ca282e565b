package com.calsalio.bluetoothbase.callback;

/**
 * 连接状态回调，status 为 {@link com.calsalio.bluetoothbase.common.ConnectState} 的 code
 */
public interface IConnectStatusCallback {

    void onStatus(int status);
}
