package com.calsalio.sleepdevlib.biz;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;

/**
 * 点击设备后跳到哪个设备页面，由宿主按设备类型决定
 */
public interface DevRouterStrategy {

    void navigation(Activity activity, DeviceBean deviceBean);
}
