package com.calsalio.bluetoothoperate.listener;

/**
 * 设备上报数据的回调，type 为数据类型
 */
public interface IReceiveCallback<T> {

    void onReceive(T data, int type);

    void onReceiveFail(String error, int errorCode);
}
