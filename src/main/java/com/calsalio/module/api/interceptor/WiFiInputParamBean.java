package com.calsalio.module.api.interceptor;

import android.app.Activity;

/**
 * What the Wi-Fi input page passes to an interceptor: the module, the page and the router's
 * name and password.
 */
public class WiFiInputParamBean {

    private int moduleId;
    private Activity activity;
    private String ssid;
    private String password;

    public WiFiInputParamBean(int moduleId, Activity activity, String ssid, String password) {
        this.moduleId = moduleId;
        this.activity = activity;
        this.ssid = ssid;
        this.password = password;
    }

    public int getModuleId() {
        return moduleId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
