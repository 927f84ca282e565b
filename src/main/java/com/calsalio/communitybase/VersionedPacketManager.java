/*
 * Turns one PacketModel into packet readers and writers. createIn and createOut each build a new
 * PacketVersionFactory, let it pick a version for the stored model, and return that version's in
 * or out side. The model is fixed at construction, so both calls receive the same one.
 */
package com.calsalio.communitybase;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.factory.IPacketIn;
import com.calsalio.udp.wifi.packet.factory.IPacketOut;
import com.calsalio.udp.wifi.packet.factory.manager.IPacketManager;

/**
 * <b>类描述：</b>引入组件packet 工厂设计模式<br>
 */

public class VersionedPacketManager implements IPacketManager {
    private PacketModel packetModel;

    public VersionedPacketManager(PacketModel packetModel){
        this.packetModel=packetModel;
    }

    @Override
    public IPacketIn createIn() {
        PacketVersionFactory packetFactory=new PacketVersionFactory();
        return packetFactory.createVersion(packetModel).createIn();
    }

    @Override
    public IPacketOut createOut() {
        PacketVersionFactory packetFactory=new PacketVersionFactory();
        return packetFactory.createVersion(packetModel).createOut();
    }
}
