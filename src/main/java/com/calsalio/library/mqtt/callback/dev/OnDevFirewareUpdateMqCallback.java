/*
 * Subscription callback that, besides the inherited success and failure hooks, receives firmware
 * upgrade messages as a raw DevMqData.
 */
package com.calsalio.library.mqtt.callback.dev;

import com.calsalio.library.mqtt.bean.DevMqData;
import com.calsalio.library.mqtt.callback.OnDevBaseCallback;

/**
 * ================================================
 * 类简述: 设备固件升级回调
 * ================================================
 */
public interface OnDevFirewareUpdateMqCallback extends OnDevBaseCallback {
    void onDevUpgrade(DevMqData data);
}
