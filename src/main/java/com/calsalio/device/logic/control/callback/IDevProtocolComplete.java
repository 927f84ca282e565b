package com.calsalio.device.logic.control.callback;

/**
 * 设备协议加载完成，回传当前配置与运行数据
 */
public interface IDevProtocolComplete {

    void onDevConfigProtocolComplete(String configJson);

    void onDevRunProtocolComplete(String runJson);
}
