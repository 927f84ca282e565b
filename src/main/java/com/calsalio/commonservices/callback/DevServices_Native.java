/*
 * Single callback that opens a local device status screen for the given DeviceBean.
 */
package com.calsalio.commonservices.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;

public interface DevServices_Native {

    /***
     * 进入本地设备statusActivity 方法/类 不对外暴露
     */
    void nativeDevRouter(Context context, DeviceBean mDeviceBean);

}
