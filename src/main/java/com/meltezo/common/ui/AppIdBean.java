package com.meltezo.common.ui;

import java.io.Serializable;

/**
 * 一个接入应用：名称、appId 与 appSecret
 */
public class AppIdBean implements Serializable {

    private String appname;
    private String appId;
    private String appSecret;

    public AppIdBean(String appname, String appId, String appSecret) {
        this.appname = appname;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
