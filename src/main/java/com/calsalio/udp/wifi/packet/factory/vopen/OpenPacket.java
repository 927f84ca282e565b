package com.calsalio.udp.wifi.packet.factory.vopen;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.factory.IPacketIn;
import com.calsalio.udp.wifi.packet.factory.IPacketOut;
import com.calsalio.udp.wifi.packet.factory.manager.IPacketManager;
import com.calsalio.udp.wifi.utils.UdpUtils;

import java.nio.ByteBuffer;

/**
 * 开放平台局域网协议帧（0x5A帧头），高位在前：<br/>
 * 帧头(1) 帧长(2) 协议版本(1) 协议类型(1) 命令字(2) MAC(6) 产品ID(4) 帧序号(4) 数据内容 CRC16(2)，
 * 帧长为整帧长度，CRC16 计算从帧长到数据内容末尾。
 */
public class OpenPacket implements IPacketManager {

    public static final byte START = (byte) 0x5A;
    public static final int HEADER_LENGTH = 21;

    private final PacketModel packetModel;

    public OpenPacket(PacketModel packetModel) {
        this.packetModel = packetModel;
    }

    @Override
    public IPacketIn createIn() {
        return new IPacketIn() {
            @Override
            public PacketModel packetIn() throws Exception {
                byte[] data = packetModel.getData();
                if (data == null || data.length < HEADER_LENGTH + 2 || data[0] != START) {
                    throw new IllegalArgumentException("not an open packet");
                }
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.get();
                int total = buffer.getShort() & 0xFFFF;
                if (total != data.length) {
                    throw new IllegalArgumentException("bad packet length");
                }
                UdpDeviceDataBean info = packetModel.getDeviceInfo() == null ? new UdpDeviceDataBean() : packetModel.getDeviceInfo();
                info.setProtocolVersion(buffer.get());
                info.setProtocolType(buffer.get());
                info.setCommandType(buffer.getShort());
                byte[] mac = new byte[6];
                buffer.get(mac);
                info.setDeviceMac(UdpUtils.bytesToMac(mac, 0));
                info.setProductId(buffer.getInt());
                info.setFrameSN(buffer.getInt());
                byte[] body = new byte[data.length - HEADER_LENGTH - 2];
                buffer.get(body);
                int crc = buffer.getShort() & 0xFFFF;
                if (crc != UdpUtils.crc16(data, 1, data.length - 3)) {
                    throw new IllegalArgumentException("bad packet crc");
                }
                info.setIp(packetModel.getIp());
                info.setPort(packetModel.getPort());
                packetModel.setDeviceInfo(info);
                packetModel.setPacketStart(START);
                packetModel.setCommand(info.getCommandType());
                packetModel.setMacAddr(info.getDeviceMac());
                packetModel.setSequence(info.getFrameSN());
                packetModel.setBody(body);
                packetModel.setJson(UdpUtils.toJson(body));
                return packetModel;
            }
        };
    }

    @Override
    public IPacketOut createOut() {
        return new IPacketOut() {
            @Override
            public byte[] packetOut() throws Exception {
                UdpDeviceDataBean info = packetModel.getDeviceInfo();
                if (info == null) {
                    throw new IllegalArgumentException("device info is null");
                }
                byte[] body = packetModel.getBody() == null ? new byte[0] : packetModel.getBody();
                int total = HEADER_LENGTH + body.length + 2;
                ByteBuffer buffer = ByteBuffer.allocate(total);
                buffer.put(START);
                buffer.putShort((short) total);
                buffer.put(info.getProtocolVersion());
                buffer.put(info.getProtocolType());
                buffer.putShort(info.getCommandType());
                buffer.put(UdpUtils.macToBytes(info.getDeviceMac() != null ? info.getDeviceMac() : packetModel.getMacAddr()));
                buffer.putInt(info.getProductId());
                buffer.putInt(packetModel.getSequence());
                buffer.put(body);
                byte[] data = buffer.array();
                buffer.putShort((short) UdpUtils.crc16(data, 1, data.length - 3));
                packetModel.setPacketStart(START);
                packetModel.setCommand(info.getCommandType());
                packetModel.setData(data);
                return data;
            }
        };
    }
}
