package com.calsalio.mqtt.sdk.bean;

/**
 * MQTT 消息体 {"type":n,"data":{...}}
 */
public class TypedDataBean<T> {

    private int type;
    private T data;

    public int getType() {
        return type;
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

    @Override
    public String toString() {
        return "TypedDataBean{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
