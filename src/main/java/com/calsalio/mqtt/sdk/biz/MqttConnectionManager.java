package com.calsalio.mqtt.sdk.biz;

import android.text.TextUtils;

import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Paho 客户端的连接、订阅与断开
 */
public class MqttConnectionManager {

    private static final String TAG = MqttConnectionManager.class.getSimpleName();

    private static MqttConnectionManager instance;

    private MqttAsyncClient client;
    private MqttConnBean connBean;

    private MqttConnectionManager() {
    }

    public static MqttConnectionManager getInstance() {
        if (instance == null) {
            synchronized (MqttConnectionManager.class) {
                if (instance == null) {
                    instance = new MqttConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按服务器配置连接，连接成功后订阅配置中的 topic
     */
    public synchronized void connect(MqttConnBean bean, MqttCallback callback) {
        if (bean == null || TextUtils.isEmpty(bean.getBrokerUrl())) {
            Logc.error(TAG, "mqtt config is empty");
            return;
        }
        if (isConnected()) {
            return;
        }
        stop();
        connBean = bean;
        try {
            String clientId = TextUtils.isEmpty(bean.getClientId())
                    ? MqttAsyncClient.generateClientId() : bean.getClientId();
            client = new MqttAsyncClient(bean.getBrokerUrl(), clientId, new MemoryPersistence());
            client.setCallback(callback);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            if (bean.getKeepAlive() > 0) {
                options.setKeepAliveInterval(bean.getKeepAlive());
            }
            if (!TextUtils.isEmpty(bean.getUserName())) {
                options.setUserName(bean.getUserName());
            }
            if (!TextUtils.isEmpty(bean.getPassword())) {
                options.setPassword(bean.getPassword().toCharArray());
            }
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Logc.info(TAG + " mqtt connected " + connBean.getBrokerUrl());
                    if (!TextUtils.isEmpty(connBean.getTopic())) {
                        subscribe(connBean.getTopic(), 1);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logc.error(TAG, "mqtt connect failed " + exception);
                }
            });
        } catch (MqttException e) {
            Logc.error(TAG, e.toString());
        }
    }

    public synchronized void subscribe(String topic, int qos) {
        if (!isConnected() || TextUtils.isEmpty(topic)) return;
        try {
            client.subscribe(topic, qos);
        } catch (MqttException e) {
            Logc.error(TAG, e.toString());
        }
    }

    public synchronized void unsubscribe(String topic) {
        if (!isConnected() || TextUtils.isEmpty(topic)) return;
        try {
            client.unsubscribe(topic);
        } catch (MqttException e) {
            Logc.error(TAG, e.toString());
        }
    }

    public synchronized void publish(String topic, byte[] payload, int qos) {
        if (!isConnected() || TextUtils.isEmpty(topic)) return;
        try {
            client.publish(topic, payload, qos, false);
        } catch (MqttException e) {
            Logc.error(TAG, e.toString());
        }
    }

    public synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    public MqttConnBean getConnBean() {
        return connBean;
    }

    /**
     * 断开并释放客户端
     */
    public synchronized void stop() {
        if (client == null) return;
        try {
            if (client.isConnected()) {
                client.disconnect().waitForCompletion(1000);
            }
            client.close();
        } catch (MqttException e) {
            Logc.error(TAG, e.toString());
        }
        client = null;
    }
}
