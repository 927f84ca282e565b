package com.calsalio.library.mqtt;

import android.content.Context;

import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

/**
 * Contract of the MQTT backend that MqttManager looks up from LibraryRegistry.
 */
public interface IMqttSDK {
    /**
     * MQTT 开始连接
     *
     * @param context 上下文
     */
    public void startMqtt(Context context);

    /**
     * MQTT连接 end
     */
    public void stopMqtt();

    /**
     * MQTT 订阅
     *
     * @param type     0订阅，1取消订阅
     * @param deviceId 设备ID
     */
    public void setSubscribe(String type, String deviceId, OnDevBaseCallback callback);
}
