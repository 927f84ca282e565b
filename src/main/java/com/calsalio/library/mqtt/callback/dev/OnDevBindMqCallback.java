/*
 * Subscription callback that, besides the inherited success and failure hooks, receives binding
 * results as a raw DevMqData with no payload type argument.
 */
package com.calsalio.library.mqtt.callback.dev;

import com.calsalio.library.mqtt.bean.DevMqData;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

/**
 * ================================================
 * 类简述: 设备绑定回调
 * ================================================
 */
public interface OnDevBindMqCallback extends OnDevBaseCallback {
    void onBindMqData(DevMqData data);
}
