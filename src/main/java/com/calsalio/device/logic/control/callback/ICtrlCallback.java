package com.calsalio.device.logic.control.callback;

/**
 * 设备控制结果回调
 */
public interface ICtrlCallback {

    void onSucess();

    void onFailed(Throwable throwable);

    /**
     * 协议编解码出错
     */
    void onProtocolError(Throwable throwable);
}
