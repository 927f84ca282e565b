/*
 * Builds the older frame layout delimited by 0xF2 and 0xF3. It carries firmware version, protocol
 * version, encryption type, command flag, device ID, time zone and GMT timestamp, followed by a
 * length field and the data, with no checksum. The single-byte fields have defaults, but the
 * device ID and timestamp arrays start null and must be set before assembleCommand. Each build
 * recomputes the length and logs the whole frame in hex. Builder wraps one instance, so firmware
 * version, encryption type and end flag keep their defaults when it is used.
 */
package com.calsalio.bluetoothoperate.assemble;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.listener.IHetCmdAssemble;
import com.calsalio.log.Logc;

import java.nio.ByteBuffer;

/**
 * 命令包各帧字段（依次）：
 * 帧起始标志、0x00、设备固件版本、0x00、协议版本、加密类型、命令标识、设备ID、时区、GMT时间戳、数据长度、数据内容、帧结束标志
 */
public class HetOldCmdAssemble extends BaseCmdAssemble implements IHetCmdAssemble {

    private byte startFlag = (byte) 0xF2;
    //设备固件版本，占1个字节
    private byte deviceFirmwareVersion = 0x00;
    //协议版本，占1个字节
    private byte protocolVersion = 0x01;
    //加密类型 占1个字节
    private byte encryptType = 0x00;
    //命令标识，未设置时填2个0字节
    private byte[] commandFlag;
    //设备ID
    private byte[] deviceID;
    //时区 占1字节
    private byte timeZone = 0x14;
    //GMT时间戳
    private byte[] timeGMT;
    //数据长度 是指包括帧起始标志、设备固件版本、协议版本、加密类型、命令标识、设备ID、时区、GMT时间戳、数据长度 、数据内容、帧结束标志全部
    private byte[] dataLength;
    //帧结束标志 1字节
    private byte endFlag = (byte) 0xF3;

    @Override
    public byte[] assembleCommand() {
        // 25 covers every fixed field. The single-byte and two-byte fields account for 12 of those
        // bytes, so deviceID and timeGMT together must total 13 bytes. Unlike HetCmdAssemble, the
        // length value is the whole frame size: 5 data bytes give 30.
        int commandLength = 25;
        if (data != null) {
            commandLength += data.length;
            dataLength = ConvertUtil.intToBytesHigh(commandLength, 2);
        } else {
            dataLength = ConvertUtil.intToBytesHigh(25, 2);
        }
        //组包
        ByteBuffer buffer = ByteBuffer.allocate(commandLength);
        buffer.put(startFlag);
        // Literal zero bytes sit on both sides of the firmware version, matching the field list in
        // the class comment.
        buffer.put((byte) 0x00);
        buffer.put(deviceFirmwareVersion);
        buffer.put((byte) 0x00);
        buffer.put(protocolVersion);
        buffer.put(encryptType);

        // The flag must be exactly 2 bytes to keep the frame at the computed size. When it was
        // never set, two zero bytes are written.
        if (commandFlag != null) {
            buffer.put(commandFlag);
        } else {
            buffer.put(new byte[2]);
        }

        // Neither array has a default. If either was never set, ByteBuffer.put throws
        // NullPointerException here.
        buffer.put(deviceID);
        buffer.put(timeZone);
        buffer.put(timeGMT);
        buffer.put(dataLength);

        if (data != null) {
            buffer.put(data);
        } else {
            buffer.put(new byte[0]);
        }

        buffer.put(endFlag);
        // Every assembled frame is logged before it is returned.
        Logc.i("send packet:"+HexUtil.encodeHexStr(buffer.array()));
        return buffer.array();
    }

    @Override
    public void setCommandFlag(byte[] commandFlag) {
        // Null is ignored and the earlier flag is kept. The clone isolates the frame from later
        // edits to the caller's array.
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

    public void setDeviceFirmwareVersion(byte deviceFirmwareVersion) {
        this.deviceFirmwareVersion = deviceFirmwareVersion;
    }

    public void setEncryptType(byte encryptType) {
        this.encryptType = encryptType;
    }

    /**
     * Unlike setCommandFlag, a null argument throws here because clone is called without a check.
     * setTimeGMT behaves the same.
     */
    public void setDeviceID(byte[] deviceID) {
        this.deviceID = deviceID.clone();
    }

    public void setTimeZone(byte timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeGMT(byte[] timeGMT) {
        this.timeGMT = timeGMT.clone();
    }

    public void setEndFlag(byte endFlag) {
        this.endFlag = endFlag;
    }

    /**
     * Each Builder owns one instance, so a value set once stays in effect for later
     * assembleCommand calls on the same builder.
     */
    public static class Builder {
        private HetOldCmdAssemble hetCmdAssemble;

        public Builder() {
            hetCmdAssemble = new HetOldCmdAssemble();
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

        public Builder setTimeZone(byte timeZone) {
            hetCmdAssemble.setTimeZone(timeZone);
            return this;
        }

        public Builder setTimeGMT(byte[] timeGMT) {
            hetCmdAssemble.setTimeGMT(timeGMT);
            return this;
        }

        public Builder setDeviceId(byte[] deviceID) {
            hetCmdAssemble.setDeviceID(deviceID);
            return this;
        }
    }
}
