package com.calsalio.udp.wifi.packet.factory;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * 解包：把 PacketModel 中的整帧数据解析到包头信息和数据内容
 */
public interface IPacketIn {

    PacketModel packetIn() throws Exception;
}
