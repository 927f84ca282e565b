package com.calsalio.bluetoothoperate.listener;

/**
 * HET指令组包
 */
public interface IHetCmdAssemble {

    byte[] assembleCommand();

    void setCommandFlag(byte[] commandFlag);

    void setDataLength(byte[] dataLength);

    void setProtocolVersion(byte protocolVersion);

    void setData(byte[] data);
}
