package com.calsalio.module.api.interceptor;

import android.content.Context;

/**
 * What the bind flow hands to a Wi-Fi input interceptor's init: the product, the screen and the
 * product bean.
 */
public class DevArgsBean {

    private int productId;
    private Context context;
    private Object deviceBean;

    public DevArgsBean() {
    }

    public DevArgsBean(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Object getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(Object deviceBean) {
        this.deviceBean = deviceBean;
    }
}
