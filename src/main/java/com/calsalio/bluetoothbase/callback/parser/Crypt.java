package com.calsalio.bluetoothbase.callback.parser;

/**
 * 数据加解密
 */
public interface Crypt {

    /**
     * 就地解密收到的数据
     */
    void decode(byte[] receivePacket);

    /**
     * 返回加密后的发送数据
     */
    byte[] encrypt(byte[] sendCmdData);
}
