package com.calsalio.h5.sdk.bean;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

/**
 * 有新版本待下载的设备插件
 */
public class DevPluginBean implements Serializable {

    private DeviceBean deviceBean;
    private JsDeviceVersionBean jsDeviceVersionBean;

    public DevPluginBean(DeviceBean deviceBean, JsDeviceVersionBean jsDeviceVersionBean) {
        this.deviceBean = deviceBean;
        this.jsDeviceVersionBean = jsDeviceVersionBean;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public JsDeviceVersionBean getJsDeviceVersionBean() {
        return jsDeviceVersionBean;
    }
}
