package com.calsalio.bluetoothbase.common;

import com.calsalio.bluetoothbase.callback.IBleCallback;

/**
 * 把回调与它监听的特征值或描述符（tag）及数据方向绑在一起
 */
public class CallbackWrapper {

    private IBleCallback callback;
    private Object tag;
    private DataType type = DataType.IN;

    public IBleCallback getCallback() {
        return callback;
    }

    public CallbackWrapper setCallback(IBleCallback callback) {
        this.callback = callback;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public CallbackWrapper setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DataType getType() {
        return type;
    }

    public CallbackWrapper setType(DataType type) {
        this.type = type;
        return this;
    }
}
