package com.calsalio.udp.wifi.packet.factory;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.factory.manager.IPacketManager;
import com.calsalio.udp.wifi.utils.UdpUtils;

import java.nio.ByteBuffer;

/**
 * HET局域网协议帧（0xF2帧头），高位在前：<br/>
 * 帧头(1) 协议版本(1) 协议类型(1) 命令字(2) MAC(6) 设备大类(2) 设备小类(1) 数据状态(1) 帧序号(4)
 * 保留(n) 数据长度(2) 数据内容 CRC16(2)，CRC16 计算从协议版本到数据内容末尾。
 * 数据内容为空而 userKey 不为空时，发送 userKey（扫描包）。
 */
public abstract class HetFramePacket implements IPacketManager {

    public static final byte START = (byte) 0xF2;

    protected final PacketModel packetModel;
    private final int reservedLength;

    protected HetFramePacket(PacketModel packetModel, int reservedLength) {
        this.packetModel = packetModel;
        this.reservedLength = reservedLength;
    }

    private int headerLength() {
        return 19 + reservedLength + 2;
    }

    @Override
    public IPacketIn createIn() {
        return new IPacketIn() {
            @Override
            public PacketModel packetIn() throws Exception {
                byte[] data = packetModel.getData();
                if (data == null || data.length < headerLength() + 2 || data[0] != START) {
                    throw new IllegalArgumentException("not a HET packet");
                }
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.get();
                UdpDeviceDataBean info = packetModel.getDeviceInfo() == null ? new UdpDeviceDataBean() : packetModel.getDeviceInfo();
                info.setProtocolVersion(buffer.get());
                info.setProtocolType(buffer.get());
                info.setCommandType(buffer.getShort());
                byte[] mac = new byte[6];
                buffer.get(mac);
                info.setDeviceMac(UdpUtils.bytesToMac(mac, 0));
                info.setDeviceType(buffer.getShort());
                info.setDeviceSubType(buffer.get());
                info.setDataStatus(buffer.get());
                info.setFrameSN(buffer.getInt());
                buffer.position(buffer.position() + reservedLength);
                int length = buffer.getShort() & 0xFFFF;
                if (buffer.remaining() != length + 2) {
                    throw new IllegalArgumentException("bad packet length");
                }
                byte[] body = new byte[length];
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
                byte[] body = packetModel.getBody();
                if ((body == null || body.length == 0) && packetModel.getUserKey() != null) {
                    body = packetModel.getUserKey();
                }
                if (body == null) {
                    body = new byte[0];
                }
                ByteBuffer buffer = ByteBuffer.allocate(headerLength() + body.length + 2);
                buffer.put(START);
                buffer.put(info.getProtocolVersion());
                buffer.put(info.getProtocolType());
                buffer.putShort(info.getCommandType());
                buffer.put(UdpUtils.macToBytes(info.getDeviceMac() != null ? info.getDeviceMac() : packetModel.getMacAddr()));
                buffer.putShort(info.getDeviceType());
                buffer.put(info.getDeviceSubType());
                buffer.put(info.getDataStatus());
                buffer.putInt(packetModel.getSequence());
                buffer.put(new byte[reservedLength]);
                buffer.putShort((short) body.length);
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
