package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.mqtt.sdk.biz.MqttManager;

/**
 * The MQTT connection and the device topics that the control screens listen to; it hands each
 * call to the MQTT SDK's MqttManager.
 */
public class MqttTopicManager {
    private static volatile MqttTopicManager instance;

    private MqttTopicManager() {
    }

    public static MqttTopicManager getInstance() {
        if (instance == null) {
            synchronized (MqttTopicManager.class) {
                if (instance == null) {
                    instance = new MqttTopicManager();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        MqttManager.getInstance().start(context);
    }

    public void stop() {
        MqttManager.getInstance().stop();
    }

    public void reconnect() {
        MqttManager.getInstance().reconnect();
    }

    /**
     * Listens to messages of the given type for the device.
     */
    public void subscribe(String deviceId, String type) {
        MqttManager.getInstance().subscribe(deviceId, type);
    }

    public void unsubscribe(String deviceId, String type) {
        MqttManager.getInstance().unsubscribe(deviceId, type);
    }

    public void subscribeTopic(String deviceId, String type) {
        subscribe(deviceId, type);
    }

    public void unsubscribeTopic(String deviceId, String type) {
        unsubscribe(deviceId, type);
    }
}
