package com.calsalio.bluetoothbase.callback.parser;

/**
 * 数据解析：字节流与实体互转
 */
public interface Parser<T> {

    /**
     * 解析收到的数据，数据不完整时返回null
     */
    T parse(byte[] response);

    byte[] encode(T data);
}
