/*
 * Holds one received MQTT message: the device id, the subscribed topic, a result code, the payload
 * as a JSON string and error details. code starts at 0 and errId and errMsg start empty, so these
 * getters return non-null values until a setter passes null. toString lists topic, code, payload
 * and the error fields.
 */
package com.calsalio.mqtt.sdk.bean;

public class MqttMsgData implements DeviceMqttMessage {

    private String deviceId;
    /**
     * 订阅的topic
     */
    private String topic;
    /**
     * Default of 0 stands until setCode is called.
     */
    private int code = 0;
    private String jsonData;
    /**
     * Empty defaults mean callers can test error text with isEmpty checks without a null check
     * first.
     */
    private String errId = "";
    private String errMsg = "";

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

    public String getJsonData() {
        return jsonData;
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

    public void setErrId(String errId) {
        this.errId = errId;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
