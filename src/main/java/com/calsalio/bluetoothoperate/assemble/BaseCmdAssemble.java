package com.calsalio.bluetoothoperate.assemble;

/**
 * 指令封装基类：数据内容与校验码
 */
public abstract class BaseCmdAssemble {

    protected byte[] data;
    protected byte checkCode;

    public void setData(byte[] data) {
        this.data = data == null ? null : data.clone();
    }

    public byte[] getData() {
        return data;
    }

    public byte getCheckCode() {
        return checkCode;
    }

    public abstract byte[] assembleCommand();
}
