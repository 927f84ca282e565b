package com.calsalio.mqtt.sdk.callback;

/**
 * 设备 MQTT 消息监听
 */
public interface OnDevMqttListener<T> {

    void onDevMqttReceive(T msg);
}
