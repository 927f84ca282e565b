package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * 蓝牙操作（读、写、通知）结果回调
 */
public interface IBleCallback<T> {

    void onSuccess(T data, int code);

    void onFailure(BleException exception);
}
