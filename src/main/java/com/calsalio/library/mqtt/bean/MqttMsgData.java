/*
 * Carries one message received over MQTT: the device id, the topic it came in on, an int return
 * code and the JSON body, plus a server error id and error message. Every field is a plain get/set
 * pair with no validation.
 */
package com.calsalio.library.mqtt.bean;

/**
 * ================================================
 * 类简述: Mqtt返回的数据
 * ================================================
 */
public class MqttMsgData {
    private String deviceId;//设备的id
    private String topic;//从哪一个通道来的消息
    /**
     * Starts at 0, so a message whose code is never set reports 0.
     */
    private int code = 0;//mqtt 返回码
    private String jsonData;//返回的json数据
    /**
     * The error id and error message start as empty strings rather than null, so callers can read
     * them without a null check even when no error was set.
     */
    private String errId = "";//返回的服务器错误码
    private String errMsg = "";//返回的服务器错误信息
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrId() {
        return errId;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrId(String errId) {
        this.errId = errId;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "MqttMsgData{" +
                "topic='" + topic + '\'' +
                ", code=" + code +
                ", jsonData='" + jsonData + '\'' +
                ", errId='" + errId + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
