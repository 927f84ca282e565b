package com.calsalio.mattressdevs.proxy;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;

/**
 * 设备操作代理：页面通过它连接设备、同步历史与实时数据，结果回调给 callBack
 */
public abstract class BaseProxy {

    protected IBleCallBack callBack;
    protected DeviceBean deviceBean;
    protected Context context;

    public BaseProxy(IBleCallBack callBack, DeviceBean deviceBean, Context context) {
        this.callBack = callBack;
        this.deviceBean = deviceBean;
        this.context = context;
    }

    /**
     * 释放设备
     */
    public abstract void close();

    /**
     * 同步历史数据
     */
    public abstract void syncHistory();

    /**
     * 获取实时数据
     */
    public abstract void syncRealTime();

    public abstract void disconnect();

    public abstract void connect();

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }
}
