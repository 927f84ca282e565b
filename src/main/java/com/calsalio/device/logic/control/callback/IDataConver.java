package com.calsalio.device.logic.control.callback;

/**
 * WiFi 设备二进制数据与 JSON 的互转
 */
public interface IDataConver {

    String toConfigJson(byte[] data);

    String toRunJson(byte[] data);

    String toErrorJson(byte[] data);

    byte[] toConfigBytes(String json);
}
