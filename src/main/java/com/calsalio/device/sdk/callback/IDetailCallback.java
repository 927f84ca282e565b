package com.calsalio.device.sdk.callback;

/**
 * 设备详情页返回结果
 */
public interface IDetailCallback<T> {

    void onResult(T result);
}
