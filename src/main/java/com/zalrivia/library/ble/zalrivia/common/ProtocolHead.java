/*
 * Models a fixed 24-byte protocol header and converts it to and from bytes. createHead fills in
 * start flag 0xF2, protocol version 1, the current time-zone offset and time bytes, and a zero
 * body length. toBytes writes the fields through ByteWriter, toRequestByteArray adds a 0xF3
 * trailer, and fromBytes reads the same order back with DataInputStream. Layout: startFlag 1,
 * terminalVersion 2, protocolVersion 2, encryptType 1, command 2, mac 6, timeZone 1, protocolTime
 * 7, bodyLength 2, which sums to 24.
 */
package com.zalrivia.library.ble.zalrivia.common;

import com.google.gson.Gson;
import com.calsalio.communitybase.ByteWriter;
import com.calsalio.communitybase.TimeUtil;
import com.zalrivia.library.ble.android.util.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

 public class ProtocolHead implements Serializable {

    private static final long serialVersionUID = -228450643464310106L;


    private byte startFlag;
    private byte timeZone;
    private short terminalVersion = 0;
    private short protocolVersion = 0;
    private byte encryptType = 0;
    private short command = 0;
    private byte[] mac = new byte[6];
    private byte[] protocolTime = new byte[7];
    private short bodyLength = 0;

    public static ProtocolHead createHead(int command) {
        ProtocolHead head = new ProtocolHead();
        // setStartFlag returns void, so it cannot join the setter chain below and is called on its
        // own.
        head.setStartFlag(((byte) 0xf2));
        head.setTerminalVersion((short) 1)
                .setProtocolVersion((short) 1)
                .setCommand((short) command)
                .setTimeZone(HexUtils.getTimeZoneOffset())
                .setProtocolTime(TimeUtil.getCurrentTimeBytes())
                .setBodyLength((short) 0);
        return head;
    }

    /**
     * Same as the one-argument form, except that terminalVersion comes from the caller instead of
     * being fixed at 1.
     */
    public static ProtocolHead createHead(int command,short terminalVersion) {
        ProtocolHead head = new ProtocolHead();
        head.setStartFlag(((byte) 0xf2));
        head.setTerminalVersion(terminalVersion)
                .setProtocolVersion((short) 1)
                .setCommand((short) command)
                .setTimeZone(HexUtils.getTimeZoneOffset())
                .setProtocolTime(TimeUtil.getCurrentTimeBytes())
                .setBodyLength((short) 0);
        return head;
    }

    /**
     * Must match the total field size written by toBytes; fromBytes and toRequestByteArray size
     * their work from it.
     */
    public static int getLength() {
        return 24;
    }

    public static byte[] toRequestByteArray(ProtocolHead head) {
        if (null == head) { return null; }
        // One byte longer than the header to hold the 0xF3 trailer. The copy takes exactly 24
        // bytes from toBytes, so a shorter serialization makes arraycopy throw.
        byte[] result = new byte[getLength() + 1];
        byte[] b = head.toBytes();
        System.arraycopy(b, 0, result, 0, result.length - 1);
        result[result.length - 1] = (byte) 0xf3;
        return result;
    }

    public static ProtocolHead fromBytes(byte[] bytes) {
        if (null == bytes) return null;
        // Input shorter than 24 bytes yields null. Bytes past the 24th, such as a body, are
        // ignored because the stream is bounded to getLength().
        if (bytes.length < getLength()) return null;
        ProtocolHead res = new ProtocolHead();

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes, 0, getLength());
        DataInputStream input = new DataInputStream(bais);

        try {
            res.setStartFlag(input.readByte());
            res.setTerminalVersion(input.readShort());
            res.setProtocolVersion(input.readShort());
            res.setEncryptType(input.readByte());
            res.setCommand(input.readShort());
            // Reads straight into this head's own mac array, which getMac returns without copying;
            // protocolTime below works the same way.
            input.read(res.getMac());
            res.setTimeZone(input.readByte());
            input.read(res.getProtocolTime());
            res.setBodyLength(input.readShort());

        } catch (IOException exception) {
            // The exception is only printed, so the caller may get a head with some fields still
            // at their defaults.
            exception.printStackTrace();
        } finally {
            try {
                bais.close();
                input.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return res;
    }

    public short getBodyLength() {
        return bodyLength;
    }

    public short getCommand() {
        return command;
    }

    public byte getEncryptType() {
        return encryptType;
    }

    public byte[] getMac() {
        return mac;
    }

    public byte[] getProtocolTime() {
        return protocolTime;
    }

    public short getProtocolVersion() {
        return protocolVersion;
    }

    public byte getStartFlag() {
        return startFlag;
    }

    public short getTerminalVersion() {
        return terminalVersion;
    }

    public byte getTimeZone() {
        return timeZone;
    }

    public ProtocolHead setBodyLength(short bodyLength) {
        this.bodyLength = bodyLength;
        return this;
    }

    public ProtocolHead setCommand(short command) {
        this.command = command;
        return this;
    }

    public ProtocolHead setEncryptType(byte encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    /**
     * Copies at most 6 bytes, so a longer array is truncated. A shorter one leaves the remaining
     * positions unchanged: a 4-byte input keeps bytes 4 and 5 as they were. A null array throws
     * NullPointerException.
     */
    public ProtocolHead setMac(byte[] macParam) {
        for (int i = 0; i < mac.length; i++) {
            if (!(macParam.length < i + 1)) {
                mac[i] = macParam[i];
            }
        }
        return this;
    }

    /**
     * Same rule as setMac for the 7-byte time: extra input bytes are dropped and missing ones keep
     * their old values.
     */
    public ProtocolHead setProtocolTime(byte[] timeParam) {
        for (int i = 0; i < protocolTime.length; i++) {
            if (!(timeParam.length < i + 1)) {
                protocolTime[i] = timeParam[i];
            }
        }
        return this;
    }

    public ProtocolHead setProtocolVersion(short protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public void setStartFlag(byte startFlag) {
        this.startFlag = startFlag;
    }

    public ProtocolHead setTerminalVersion(short terminalVersion) {
        this.terminalVersion = terminalVersion;
        return this;
    }

    public ProtocolHead setTimeZone(byte timeZone) {
        this.timeZone = timeZone;
        return this;
    }

    public byte[] toBytes() {

        ByteWriter output = new ByteWriter();
        output.write(startFlag);
        output.write(terminalVersion);
        output.write(protocolVersion);
        output.write(encryptType);
        output.write(command);
        output.write(mac);
        output.write(timeZone);
        output.write(protocolTime);
        output.write(bodyLength);
        byte[] result = output.toByteArray();
        output.release();
        return result;
    }

    @Override
    public String toString() {
        // Gson serializes the fields directly, so the byte arrays appear as lists of signed
        // numbers.
        return new Gson().toJson(this);
    }

    @Override
    public ProtocolHead clone() {
        ProtocolHead head = new ProtocolHead();
        head.setStartFlag(getStartFlag());
        head.setTerminalVersion(getTerminalVersion());
        head.setProtocolVersion(getProtocolVersion());
        head.setEncryptType(getEncryptType());
        head.setCommand(getCommand());

        // The arrays are copied element by element so the clone does not share them with this
        // head; this matters because the getters expose the arrays directly.
        System.arraycopy(getMac(), 0, head.getMac(), 0, getMac().length);

        head.setTimeZone(getTimeZone());

        System.arraycopy(getProtocolTime(), 0, head.getProtocolTime(), 0, getProtocolTime().length);
        head.setBodyLength(getBodyLength());
        return head;
    }
}
