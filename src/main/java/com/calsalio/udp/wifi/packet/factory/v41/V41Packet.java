package com.calsalio.udp.wifi.packet.factory.v41;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.factory.HetFramePacket;

/**
 * HET协议0x41版本，保留字段4字节
 */
public class V41Packet extends HetFramePacket {

    public static final byte VERSION = 0x41;

    public V41Packet(PacketModel packetModel) {
        super(packetModel, 4);
    }
}
