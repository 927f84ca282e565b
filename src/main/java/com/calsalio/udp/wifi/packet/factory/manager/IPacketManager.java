package com.calsalio.udp.wifi.packet.factory.manager;

import com.calsalio.udp.wifi.packet.factory.IPacketIn;
import com.calsalio.udp.wifi.packet.factory.IPacketOut;

/**
 * 某一协议版本的组包与解包
 */
public interface IPacketManager {

    IPacketIn createIn();

    IPacketOut createOut();
}
