package com.calsalio.h5.sdk.bean;

import android.app.Activity;

/**
 * 从桌面快捷方式打开控制页时带入的登录 token，通知观察者处理
 */
public class ShortCutArgsBean {

    private Activity activity;
    private String token;

    public ShortCutArgsBean(Activity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getToken() {
        return token;
    }
}
