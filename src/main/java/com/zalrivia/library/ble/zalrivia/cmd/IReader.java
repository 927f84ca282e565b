package com.zalrivia.library.ble.zalrivia.cmd;

/**
 * 异步读取Gatt特征.<br>
 */
public interface IReader {
    /**
     * 获取数据块,阻塞直到返回数据或者超时.
     * @param timeoutSecond 超时时间，单位：秒.
     * @return Gatt特征数据.
     */
    byte[] readBlock(int timeoutSecond);

    void release();

}
