package com.calsalio.mqtt.sdk.observer;

import com.calsalio.mqtt.sdk.bean.MQDataBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MQTT 连接事件分发（断开、收到消息、发送完成）
 */
public class MqttEventDispatcher {

    private static MqttEventDispatcher instance;

    private final List<OnMqttEventListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnMqttEventListener {
        void onMqttEvent(MQDataBean event);
    }

    public static MqttEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (MqttEventDispatcher.class) {
                if (instance == null) {
                    instance = new MqttEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void register(OnMqttEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnMqttEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(MQDataBean event) {
        if (event == null) return;
        for (OnMqttEventListener listener : listeners) {
            listener.onMqttEvent(event);
        }
    }
}
