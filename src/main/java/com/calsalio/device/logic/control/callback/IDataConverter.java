package com.calsalio.device.logic.control.callback;

/**
 * 蓝牙设备控制 JSON 转为发送的二进制
 */
public interface IDataConverter {

    byte[] convertToBytes(String json);
}
