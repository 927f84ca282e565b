package com.calsalio.library.mqtt.callback;

/**
 * ================================================
 * 类简述: 设备对外公开的接口
 * ================================================
 */
public interface IDevCallback {
}
