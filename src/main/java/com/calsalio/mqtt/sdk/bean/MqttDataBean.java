/*
 * Generic message envelope that pairs an int type and a timestamp with a payload of type T. It has
 * no logic beyond getters and setters, and toString prints data using that payload's own toString.
 */
package com.calsalio.mqtt.sdk.bean;

public class MqttDataBean<T> {

    private  int type;

    private  long timestamp;


    private  T  data;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "MqttDataBean{" +
                "timestamp=" + timestamp +
                ", type=" + type +
                ", data=" + data +
                '}';
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
