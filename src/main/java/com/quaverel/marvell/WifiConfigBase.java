package com.quaverel.marvell;

import android.content.Context;

/**
 * 一键配网的基类：待发送的路由器SSID、密码与加密用的key，start() 开始发送，stop() 停止
 */
public abstract class WifiConfigBase {

    protected Context context;
    protected String ssid;
    protected String password;
    protected String key;

    public WifiConfigBase(Context context) {
        this.context = context;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public abstract void start();

    public abstract void stop();
}
