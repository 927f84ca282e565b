package com.calsalio.device.language;

/**
 * 设备名称的多语言转换
 */
public interface ITransDevName {

    String onTransName(String devName);
}
