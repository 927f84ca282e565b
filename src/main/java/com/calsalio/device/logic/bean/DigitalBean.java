package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * 产品的数字化配置，value 为 JSON 字符串
 */
public class DigitalBean implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
