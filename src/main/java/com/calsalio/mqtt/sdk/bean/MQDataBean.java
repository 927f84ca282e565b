package com.calsalio.mqtt.sdk.bean;

import com.calsalio.library.mqtt.bean.MqData;

/**
 * MqttEventDispatcher 分发的事件
 * type: 1 连接断开(data 为 Throwable)，2 收到消息(data 为 MqttMessage)，3 发送完成(data 为 IMqttDeliveryToken)
 */
public class MQDataBean {

    public static final int TYPE_CONNECTION_LOST = 1;
    public static final int TYPE_MESSAGE_ARRIVED = 2;
    public static final int TYPE_DELIVERY_COMPLETE = 3;

    private int type;
    private String topic;
    private Object data;
    private MqData mqData;

    public MQDataBean(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public MQDataBean(int type, String topic, Object data) {
        this.type = type;
        this.topic = topic;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public MqData getMqData() {
        return mqData;
    }

    public void setMqData(MqData mqData) {
        this.mqData = mqData;
    }

    @Override
    public String toString() {
        return "MQDataBean{" +
                "type=" + type +
                ", topic='" + topic + '\'' +
                ", data=" + data +
                '}';
    }
}
