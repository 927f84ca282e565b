/*
 * Callback that receives each arriving message as an MqData object, through a single method.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqData;

/**
 * ================================================
 * 类简述: 数据接收回调
 * ================================================
 */
public interface OnMqttData {
    void onMqttReceive(MqData data);
}
