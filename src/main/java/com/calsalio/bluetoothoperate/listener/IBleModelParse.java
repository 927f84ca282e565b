package com.calsalio.bluetoothoperate.listener;

/**
 * 设备数据与json之间的转换，cmd 为数据类型
 */
public interface IBleModelParse {

    String parseByteToJson(int cmd, byte[] value);

    byte[] parseJsonToByte(int cmd, String json);
}
