package com.calsalio.udp.wifi.packet.factory.manager;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * 按数据包的帧头与协议版本选出对应的组包解包
 */
public interface IPacketVersionManager {

    IPacketManager createVersion(PacketModel packetModel);
}
