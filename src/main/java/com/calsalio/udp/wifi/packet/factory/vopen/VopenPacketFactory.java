package com.calsalio.udp.wifi.packet.factory.vopen;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

/**
 * 生成开放平台协议（0x5A）的广播包
 */
public class VopenPacketFactory {

    public static final byte OPEN_VERSION = 0x01;
    /**
     * 探测局域网中开放平台设备的命令字
     */
    public static final short COMMAND_PROBE = 0x0401;

    private int sequence;

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * 带当前序号的广播包，命令字为 command
     */
    public PacketModel createPacket(short command) {
        PacketModel packet = new PacketModel();
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setProtocolVersion(OPEN_VERSION);
        info.setCommandType(command);
        packet.setDeviceInfo(info);
        packet.setPacketStart(OpenPacket.START);
        packet.setCommand(command);
        packet.setSequence(sequence);
        return packet;
    }

    /**
     * 已组好包的探测包
     */
    public PacketModel createProbePacket() {
        PacketModel packet = createPacket(COMMAND_PROBE);
        try {
            new OpenPacket(packet).createOut().packetOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packet;
    }
}
