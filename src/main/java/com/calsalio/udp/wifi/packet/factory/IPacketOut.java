package com.calsalio.udp.wifi.packet.factory;

/**
 * 组包：按 PacketModel 的包头信息和数据内容组成整帧
 */
public interface IPacketOut {

    byte[] packetOut() throws Exception;
}
