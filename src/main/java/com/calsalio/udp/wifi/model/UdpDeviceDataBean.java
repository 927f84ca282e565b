package com.calsalio.udp.wifi.model;

import java.io.Serializable;

/**
 * 局域网中设备的信息（来自收到的包头）
 */
public class UdpDeviceDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte protocolVersion; // 协议版本，0x41、0x42
    private byte protocolType; // 协议类型，网关版本
    private short commandType; // 命令字
    private String deviceMac; // 设备MAC，大写无分隔
    private short deviceType; // 设备大类
    private byte deviceSubType; // 设备小类
    private byte dataStatus; // 数据状态位
    private int frameSN; // 帧序号
    private int productId; // 开放平台产品ID
    private String ip; // 设备IP
    private int port; // 设备端口
    private String localServerIp; // 局域网服务IP
    private short localServerPort; // 局域网服务端口
    private byte[] gatewaySignKey; // 网关签名密钥
    private byte[] userKey; // 设备userKey

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public byte getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(byte protocolType) {
        this.protocolType = protocolType;
    }

    public short getCommandType() {
        return commandType;
    }

    public void setCommandType(short commandType) {
        this.commandType = commandType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(byte deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public byte getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(byte dataStatus) {
        this.dataStatus = dataStatus;
    }

    public int getFrameSN() {
        return frameSN;
    }

    public void setFrameSN(int frameSN) {
        this.frameSN = frameSN;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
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

    public String getLocalServerIp() {
        return localServerIp;
    }

    public void setLocalServerIp(String localServerIp) {
        this.localServerIp = localServerIp;
    }

    public short getLocalServerPort() {
        return localServerPort;
    }

    public void setLocalServerPort(short localServerPort) {
        this.localServerPort = localServerPort;
    }

    public byte[] getGatewaySignKey() {
        return gatewaySignKey;
    }

    public void setGatewaySignKey(byte[] gatewaySignKey) {
        this.gatewaySignKey = gatewaySignKey;
    }

    public byte[] getUserKey() {
        return userKey;
    }

    public void setUserKey(byte[] userKey) {
        this.userKey = userKey;
    }

    @Override
    public String toString() {
        return "UdpDeviceDataBean{mac=" + deviceMac + ", ip=" + ip + ", version=" + (protocolVersion & 0xFF)
                + ", command=" + (commandType & 0xFFFF) + ", deviceType=" + deviceType + ", productId=" + productId + "}";
    }
}
