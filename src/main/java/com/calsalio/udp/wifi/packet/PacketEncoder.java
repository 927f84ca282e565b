package com.calsalio.udp.wifi.packet;

import com.calsalio.communitybase.VersionedPacketManager;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.factory.HetFramePacket;

/**
 * 组包与解包的入口，按帧头与协议版本选协议
 */
public class PacketEncoder {

    /**
     * 组包，整帧放进 packetModel.data；没指定帧头时按HET协议
     */
    public static byte[] encode(PacketModel packetModel) {
        if (packetModel == null) {
            return null;
        }
        if (packetModel.getPacketStart() == 0) {
            packetModel.setPacketStart(HetFramePacket.START);
        }
        try {
            return new VersionedPacketManager(packetModel).createOut().packetOut();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解包收到的整帧，解不出时返回null
     */
    public static PacketModel decode(byte[] data, String ip, int port) {
        if (data == null || data.length < 2) {
            return null;
        }
        PacketModel packetModel = new PacketModel();
        packetModel.setData(data);
        packetModel.setIp(ip);
        packetModel.setPort(port);
        packetModel.setPacketStart(data[0]);
        com.calsalio.udp.wifi.model.UdpDeviceDataBean info = new com.calsalio.udp.wifi.model.UdpDeviceDataBean();
        info.setProtocolVersion(data[0] == HetFramePacket.START ? data[1] : (data.length > 3 ? data[3] : 0));
        packetModel.setDeviceInfo(info);
        try {
            return new VersionedPacketManager(packetModel).createIn().packetIn();
        } catch (Exception e) {
            return null;
        }
    }
}
