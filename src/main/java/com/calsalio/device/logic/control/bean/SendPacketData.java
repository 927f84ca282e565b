package com.calsalio.device.logic.control.bean;

import com.calsalio.device.logic.control.callback.ICtrlCallback;

/**
 * 待发往设备的一包数据：json 或原始 data，附带命令类型与回调
 */
public class SendPacketData<T> {

    private String json;
    private Object data;
    private int type;
    private ICtrlCallback callback;

    public SendPacketData(String json, ICtrlCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    public String getJson() {
        return json;
    }

    public Object getData() {
        return data;
    }

    public SendPacketData<T> setData(Object data) {
        this.data = data;
        return this;
    }

    public int getType() {
        return type;
    }

    public SendPacketData<T> setType(int type) {
        this.type = type;
        return this;
    }

    public ICtrlCallback getCallback() {
        return callback;
    }
}
