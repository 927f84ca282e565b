package com.calsalio.device.logic.control.manager.ob;

/**
 * 蓝牙设备观察者，按 mac 地址匹配
 */
public interface IBleDeviceObserver {

    String getTargetDeviceMacAddress();

    void onReceive(int cmd, byte[] data, String version);

    void onDeviceError(String msg);

    void onPower(int energy);

    void onDeviceOnlineListener(boolean online, String macAddress);

    void onDeviceReady(String macAddress);

    void onDeviceReconnect(String macAddress);
}
