/*
 * Holds one device message with a payload of generic type T, an int type tag, the device id and
 * the raw JSON text. Each field is set and read on its own through plain accessors with no checks,
 * so any field left unset reads as null, or 0 for the type.
 */
package com.calsalio.library.mqtt.bean;

/**
 * ================================================
 * 类简述: 设备数据返回态
 * ================================================
 */
public class DevMqData<T> {
    private int type;
    private T data;
    private String deviceId;
    private String json;


    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getJson() {
        return json;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "HeTDevMqData{" +
                "type=" + type +
                ", data=" + data +
                ", deviceId='" + deviceId + '\'' +
                ", json='" + json + '\'' +
                '}';
    }

    public T getData() {
        return data;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
