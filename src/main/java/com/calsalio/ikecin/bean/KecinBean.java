package com.calsalio.ikecin.bean;

import java.io.Serializable;

/**
 * 一键配网的参数：路由器的SSID、BSSID与密码
 */
public class KecinBean implements Serializable {

    private String ssid;
    private String bssid;
    private String password;

    public KecinBean() {
    }

    public KecinBean(String ssid, String bssid, String password) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
