package com.calsalio.device.logic.control.callback;

/**
 * 发送过滤策略放行的数据包
 */
public interface ISendDataStrategyCb<T> {

    void filterData(T data);
}
