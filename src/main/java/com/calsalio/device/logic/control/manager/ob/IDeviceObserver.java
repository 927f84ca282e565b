package com.calsalio.device.logic.control.manager.ob;

/**
 * WiFi 设备小循环数据观察者，按 mac 地址匹配
 */
public interface IDeviceObserver {

    String getTargetDeviceMacAddress();

    void onConfigReceive(byte[] data, String version);

    void onRunReceive(byte[] data, String version);

    void onErrorReceive(byte[] data, String version);

    void onDeviceOnlineListener(boolean online, String macAddress);
}
