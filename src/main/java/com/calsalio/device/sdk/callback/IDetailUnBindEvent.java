package com.calsalio.device.sdk.callback;

/**
 * 设备详情页解绑成功事件
 */
public interface IDetailUnBindEvent {

    void onEvent(Object o);
}
