package com.calsalio.mqtt.sdk.bean;

/**
 * 设备控制主题上转发的 MQTT 消息（RxManage 事件 deviceId + "TYPE_DEVICE_CONTROL" 的内容）
 */
public interface DeviceMqttMessage {

    String getDeviceId();

    /**
     * 100 配置，101 运行，102 故障，110 在线状态
     */
    int getCode();

    String getJsonData();

    String getErrMsg();
}
