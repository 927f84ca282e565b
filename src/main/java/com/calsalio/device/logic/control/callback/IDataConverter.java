package com.calsalio.device.logic.control.callback;

/**
 * 蓝牙设备控制 JSON 转为发送的二进制
 */
public interface IDataConverter {

    byte[] convertToBytes(String json);

    /**
     * 设备上报的二进制转为 JSON
     */
    String convertToJson(int cmd, byte[] data);
}
