package com.calsalio.h5.sdk.bean;

/**
 * 发给 H5 页面的数据：type 0 控制配置，3 配置数据
 */
public class DataBean<T> {

    private int type;
    private T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
