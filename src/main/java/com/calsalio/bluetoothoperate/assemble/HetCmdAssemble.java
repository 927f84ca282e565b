/*
 * Builds a frame made of start flag 0x3A, a two-byte length, the protocol version, a two-byte
 * command flag, optional data and a checksum from CRCUtil.calcCrc8. The data field is inherited
 * from BaseCmdAssemble. assembleCommand recomputes the length and the checksum on each call.
 * Builder wraps one instance, so values set through it accumulate across builds.
 */
package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.listener.IHetCmdAssemble;
import com.calsalio.bluetoothoperate.utils.CRCUtil;

import java.nio.ByteBuffer;

/**
 * 功能：HET指令封装
 * 命令构成::帧起始标志-数据长度-协议版本-命令标识-数据内容-校验码
 * 基本命令帧格式
 * 此处“数据内容“为不含加密填充的内容，”数据长度“是指不含帧起始标志的帧内其他内容的总长度，
 * 即：从”数据长度“到校验码为止内容的长度和。（空包数据长度是4，即“数据长度“包括：协议版本、命令标识和校验码的长度）
 * <p>
 */
public class HetCmdAssemble extends BaseCmdAssemble implements IHetCmdAssemble {

    private byte startFlag = (byte) 0x3A;
    private byte[] dataLength;
    private byte protocolVersion = 0x01;
    private byte[] commandFlag;

    @Override
    public byte[] assembleCommand() {

        int commandLength;
        if (data != null) {
            // The frame is 7 fixed bytes plus the data. The length value counts the version, flag
            // and checksum (4) plus the data, but not the start flag or the length field itself.
            // With 3 data bytes the frame is 10 bytes and the length value is 7.
            commandLength = (7 + data.length);
            dataLength = ConvertUtil.intToBytesHigh(4 + data.length, 2);
        } else {
            commandLength = 7;
            dataLength = ConvertUtil.intToBytesHigh(4, 2);
        }
        //组包
        ByteBuffer buffer = ByteBuffer.allocate(commandLength);
        buffer.put(startFlag);
        buffer.put(dataLength);
        buffer.put(protocolVersion);
        // The flag must be exactly 2 bytes to fill the allocated size. When it was never set, two
        // zero bytes are written.
        if (commandFlag != null) {
            buffer.put(commandFlag);
        } else {
            buffer.put(new byte[2]);
        }

        if (data != null) {
            buffer.put(data);
        } else {
            buffer.put(new byte[0]);
        }

        // The checksum covers everything after the start flag up to the checksum slot. For a
        // 10-byte frame that is bytes 1 to 8.
        byte[] crcTemp = new byte[commandLength - 2];
        System.arraycopy(buffer.array(), 1, crcTemp, 0, commandLength - 2);
        checkCode = CRCUtil.calcCrc8(crcTemp);
        buffer.put(checkCode);
        return buffer.array();
    }

    @Override
    public void setCommandFlag(byte[] commandFlag) {
        // Null is ignored and the previous flag is kept. The clone stops later edits to the
        // caller's array from changing the frame.
        if (commandFlag != null) {
            this.commandFlag = commandFlag.clone();
        }
    }

    @Override
    public void setDataLength(byte[] dataLength) {
        if (dataLength != null) {
            this.dataLength = dataLength.clone();
        }
    }

    @Override
    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public static class Builder {
        private IHetCmdAssemble hetCmdAssemble;

        public Builder() {
            hetCmdAssemble = new HetCmdAssemble();
        }

        public byte[] assembleCommand() {
            return hetCmdAssemble.assembleCommand();
        }

        public Builder setCommandFlag(byte[] commandFlag) {
            hetCmdAssemble.setCommandFlag(commandFlag);
            return this;
        }

        public Builder setData(byte[] data) {
            hetCmdAssemble.setData(data);
            return this;
        }

        public Builder setProtocolVersion(byte protocolVersion) {
            hetCmdAssemble.setProtocolVersion(protocolVersion);
            return this;
        }
    }
}
