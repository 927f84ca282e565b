package com.calsalio.udp.wifi.model;

import java.io.Serializable;

/**
 * 局域网的一个数据包：包头信息、数据内容及编码后的整帧
 */
public class PacketModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private UdpDeviceDataBean deviceInfo; // 包头信息
    private byte packetStart; // 帧头，0xF2为HET协议，0x5A为开放平台协议
    private short command; // 命令字
    private String macAddr; // 设备MAC
    private byte[] body; // 数据内容
    private String json; // 数据内容解析出的json
    private byte[] userKey; // 扫描用的userKey
    private byte[] data; // 整帧数据
    private String ip; // 对端IP
    private int port; // 对端端口
    private int sequence; // 帧序号

    public UdpDeviceDataBean getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(UdpDeviceDataBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public byte getPacketStart() {
        return packetStart;
    }

    public void setPacketStart(byte packetStart) {
        this.packetStart = packetStart;
    }

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public byte[] getUserKey() {
        return userKey;
    }

    public void setUserKey(byte[] userKey) {
        this.userKey = userKey;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

}
