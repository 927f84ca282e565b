/*
 * Single-method listener handed each received message as an MqttMsgData with topic, code, body and
 * error fields.
 */
package com.calsalio.library.mqtt.callback;

import com.calsalio.library.mqtt.bean.MqttMsgData;

/**
 * ================================================
 * 类简述: Mqtt的数据回调
 * ================================================
 */
public interface OnMqttDataListener {
    void onMqttReceive(MqttMsgData data);
}
