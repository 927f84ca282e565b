package com.calsalio.bluetoothoperate.listener;

/**
 * 发送指令的结果回调
 */
public interface ISendCallback<T> {

    void onSendSuccess(T data, int code);

    void onSendFail(String error, int errorCode);
}
