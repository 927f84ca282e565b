/*
 * Subscription callback that also reports a device's online state, passing the device id and the
 * state as a boolean.
 */
package com.calsalio.library.mqtt.callback.dev;

import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

/**
 * ================================================
 * 类简述: 设备在线状态监听
 * ================================================
 */
public interface OnDevStatusMqCallback extends OnDevBaseCallback{
    void onDevStatus(String devId, boolean status);
}
