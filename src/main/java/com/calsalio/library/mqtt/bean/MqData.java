package com.calsalio.library.mqtt.bean;

import java.io.Serializable;

/**
 * One MQTT message as it arrived: topic, id, qos and payload; getMessage is the payload as UTF-8
 * text.
 */
public class MqData implements Serializable {
    private String topic;
    private int messageId;
    private int qos;
    private byte[] payload;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getMessage() {
        if (payload == null) {
            return null;
        }
        try {
            return new String(payload, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(payload);
        }
    }

    @Override
    public String toString() {
        return "MqData{topic='" + topic + "', messageId=" + messageId + ", qos=" + qos + ", message='" + getMessage() + "'}";
    }
}
