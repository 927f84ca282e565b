package com.calsalio.library.mqtt.bean;

import org.json.JSONObject;

/**
 * The cloud's MQTT message: {"type":..,"timestamp":..,"data":{..}}, with its text in json.
 */
public class HeTMqData {
    private int type;
    private long timestamp;
    private JSONObject data;
    private String json;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "HeTMqData{type=" + type + ", timestamp=" + timestamp + ", json='" + json + "'}";
    }
}
