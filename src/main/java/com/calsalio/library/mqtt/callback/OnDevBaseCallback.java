/*
 * Base callbacks for a subscription, reporting success with the topic name or failure with the
 * thrown cause.
 */
package com.calsalio.library.mqtt.callback;

/**
 * ================================================
 * 类简述: 应用回调的基础接口,包含订阅成功与失败的回调
 * ================================================
 */
public interface OnDevBaseCallback {
    void onSubscribeSucess(String topic);

    void onSubscribeFailed(Throwable e);
}
