/*
 * Chooses the packet handler for a device packet from its start byte and, for one start value, the
 * protocol version byte. Any case it does not match, including a null model or null device info,
 * gets an UnKnownPacket, so the result is never null.
 */
package com.calsalio.communitybase;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.factory.manager.IPacketManager;
import com.calsalio.udp.wifi.packet.factory.manager.IPacketVersionManager;
import com.calsalio.udp.wifi.packet.factory.unknown.UnKnownPacket;
import com.calsalio.udp.wifi.packet.factory.v41.V41Packet;
import com.calsalio.udp.wifi.packet.factory.v42.V42Packet;
import com.calsalio.udp.wifi.packet.factory.vopen.OpenPacket;

public class PacketVersionFactory implements IPacketVersionManager {

    @Override
    public IPacketManager createVersion(PacketModel packetModel) {
        IPacketManager manager = null;
        if (packetModel != null && packetModel.getDeviceInfo() != null) {

            byte start = packetModel.getPacketStart();
            if (start == -14) {
                // Masking with 0xFF reads the version byte as unsigned 0 to 255 before the
                // comparisons.
                int version = packetModel.getDeviceInfo().getProtocolVersion() & 0xFF;
                if (version == 66) {
                    manager = new V42Packet(packetModel);
                } else if (version == 65) {
                    manager = new V41Packet(packetModel);
                }

            } else if (start == 90) {
                manager = new OpenPacket(packetModel);
            }

        }

        if (manager == null) {
            manager = new UnKnownPacket(packetModel);
        }
        return manager;
    }
}
