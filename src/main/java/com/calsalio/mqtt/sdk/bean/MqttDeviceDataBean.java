/*
 * Generic envelope that tags a payload of type T with an int type and a device id. It holds no
 * logic beyond getters and setters, and toString shows all three fields.
 */
package com.calsalio.mqtt.sdk.bean;

public class MqttDeviceDataBean<T> {

    private  int type;

    private  String deviceId;


    private  T  data;

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "MqttDataDataBean{" +
                "deviceId=" + deviceId +
                ", type=" + type +
                ", data=" + data +
                '}';
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


}
