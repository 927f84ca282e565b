package com.calsalio.bind.bean;

import java.io.Serializable;

/**
 * 服务器配置参数：参数值（常为json或网址）及所属设备
 */
public class ParamValueBean implements Serializable {

    private String deviceId;
    private String value;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
