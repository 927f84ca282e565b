package com.calsalio.mqtt.sdk.bean;

import java.io.Serializable;

/**
 * 服务器下发的 MQTT 连接配置（/mqtt/getConfig）
 */
public class MqttConnBean implements Serializable {

    /**
     * 服务器地址，如 tcp://host:port
     */
    private String brokerUrl;
    private String clientId;
    private String userName;
    private String password;
    /**
     * 订阅的 topic
     */
    private String topic;
    private int keepAlive;

    public String getBrokerUrl() {
        return brokerUrl;
    }

    public void setBrokerUrl(String brokerUrl) {
        this.brokerUrl = brokerUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    @Override
    public String toString() {
        return "MqttConnBean{" +
                "brokerUrl='" + brokerUrl + '\'' +
                ", clientId='" + clientId + '\'' +
                ", userName='" + userName + '\'' +
                ", topic='" + topic + '\'' +
                ", keepAlive=" + keepAlive +
                '}';
    }
}
