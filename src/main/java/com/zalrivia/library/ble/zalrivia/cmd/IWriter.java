package com.zalrivia.library.ble.zalrivia.cmd;

/**
 * 向可写Gatt特征发送命令.<br>
 */
public interface IWriter {
    /**
     * 向可写Gatt特征发送命令.<br>
     *
     * @param data 数据块.
     */
    void writeBlock(byte[] data);

    void release();

}
