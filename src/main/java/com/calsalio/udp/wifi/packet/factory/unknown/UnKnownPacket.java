package com.calsalio.udp.wifi.packet.factory.unknown;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.factory.IPacketIn;
import com.calsalio.udp.wifi.packet.factory.IPacketOut;
import com.calsalio.udp.wifi.packet.factory.manager.IPacketManager;

/**
 * 不认识的帧：解包失败，组包原样发送数据内容
 */
public class UnKnownPacket implements IPacketManager {

    private final PacketModel packetModel;

    public UnKnownPacket(PacketModel packetModel) {
        this.packetModel = packetModel;
    }

    @Override
    public IPacketIn createIn() {
        return new IPacketIn() {
            @Override
            public PacketModel packetIn() throws Exception {
                throw new IllegalArgumentException("unknown packet");
            }
        };
    }

    @Override
    public IPacketOut createOut() {
        return new IPacketOut() {
            @Override
            public byte[] packetOut() throws Exception {
                if (packetModel == null) {
                    throw new IllegalArgumentException("packet is null");
                }
                byte[] data = packetModel.getBody() != null ? packetModel.getBody() : packetModel.getUserKey();
                packetModel.setData(data);
                return data;
            }
        };
    }
}
