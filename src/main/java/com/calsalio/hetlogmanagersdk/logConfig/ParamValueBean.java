package com.calsalio.hetlogmanagersdk.logConfig;

import java.io.Serializable;

/**
 * 服务器下发的参数值（日志配置），value 为 JSON 字符串
 */
public class ParamValueBean implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
