package com.calsalio.library.mqtt.callback.dev;

import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

/**
 * ================================================
 * 类简述: 指令运行态回调
 * ================================================
 */
public interface OnDevDataMqCallback extends OnDevBaseCallback {
    /**
     * 运行态回调
     *
     * @param data
     */
    void onDevRunData(String data);

    /**
     * 错误态回调
     *
     * @param data
     */
    void onDevErrData(String data);


    /**
     * 配置态回调
     *
     * @param data
     */
    void onDevConfigData(String data);

}
