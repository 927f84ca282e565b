package com.calsalio.h5.sdk.down.bean;

import java.io.Serializable;

/**
 * 插件下载事件
 * mainEvent：100001 底板插件，100002 设备插件
 * subEvent：200000 开始，200001 成功，200002 失败(data 为错误码)，200003 完成，200004 进度，200005 有新版本，200006 结束
 */
public class H5StatusBean implements Serializable {

    private int eventId;
    private int mainEvent;
    private int subEvent;
    private String message;
    private Object data;

    public H5StatusBean() {
    }

    public H5StatusBean(int mainEvent, int subEvent) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
    }

    public H5StatusBean(int mainEvent, int subEvent, Object data) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
        this.data = data;
    }

    public H5StatusBean(int mainEvent, int subEvent, String message, Object data) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
        this.message = message;
        this.data = data;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getMainEvent() {
        return mainEvent;
    }

    public void setMainEvent(int mainEvent) {
        this.mainEvent = mainEvent;
    }

    public int getSubEvent() {
        return subEvent;
    }

    public void setSubEvent(int subEvent) {
        this.subEvent = subEvent;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "H5StatusBean{" +
                "eventId=" + eventId +
                ", mainEvent=" + mainEvent +
                ", subEvent=" + subEvent +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
