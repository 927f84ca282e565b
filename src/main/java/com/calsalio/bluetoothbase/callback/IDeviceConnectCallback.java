package com.calsalio.bluetoothbase.callback;

/**
 * 设备连接回调，多了权限拒绝、重连和就绪的通知
 */
public interface IDeviceConnectCallback extends IConnectCallback {

    void onDenied(String reason);

    void onReconnect(String mac);

    void onReady();
}
