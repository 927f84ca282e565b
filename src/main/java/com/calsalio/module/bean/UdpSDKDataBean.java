/*
 * Describes UDP data handed to OnUdpSDKDataListener: a command, raw data and body arrays, a stored
 * length, the sender's ip and port, and the scanned device's mac, type and subtype. It is a
 * mutable holder whose arrays are stored and returned by reference. The length field is set
 * separately rather than derived from either array.
 */
package com.calsalio.module.bean;

import java.util.Arrays;

public class UdpSDKDataBean {
    private short command;

    private byte[] data;

    /**
     * Kept apart from data; nothing in this class ties its content or size to data.
     */
    private byte[] body;
    /**
     * 数组长度
     */
    private int length;

    private String ip;
    private int port;
    /**
     * 扫描到的设备Mac地址
     */
    private String devMac;
    /**
     * 扫描到的设备Type
     */
    private int deviceType;

    /**
     * 扫描到的设备子类型
     */
    private int devSubType;

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public byte[] getData() {
        return data;
    }

    public String getDevMac() {
        return devMac;
    }

    public int getDevSubType() {
        return devSubType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

    public int getLength() {
        return length;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element as a signed decimal, so {0x01, (byte) 0xFF} shows as
        // [1, -1], and a null array prints as null.
        return "UdpSDKDataBean{" +
                "command=" + command +
                ", data=" + Arrays.toString(data) +
                ", body=" + Arrays.toString(body) +
                ", length=" + length +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", devMac='" + devMac + '\'' +
                ", deviceType=" + deviceType +
                ", devSubType=" + devSubType +
                '}';
    }

    public void setDevSubType(int devSubType) {
        this.devSubType = devSubType;
    }

    public short getCommand() {
        return command;
    }

    /**
     * Not checked against data.length or body.length, so the stored value can disagree with either
     * array.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change this bean.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBody() {
        return body;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
