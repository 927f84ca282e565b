package com.calsalio.udp.wifi.packet.factory.v42;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.factory.HetFramePacket;

/**
 * HET协议0x42版本，保留字段8字节（含网关信息）
 */
public class V42Packet extends HetFramePacket {

    public static final byte VERSION = 0x42;

    public V42Packet(PacketModel packetModel) {
        super(packetModel, 8);
    }
}
