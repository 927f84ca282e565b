/*
 * Receives device errors and online or offline changes; onDeviceOffline(false) means online.
 */
package com.calsalio.devh5module.callback;

/**
 * 设备连接状态的回调
 */
public interface IDeviceStatus {

    public void onDeviceError(String errorMessage);

    public void onDeviceOffline(boolean isOffLine);
}
