package com.meltezo.ikecin.udp.bean;

/**
 * 见 {@link com.calsalio.ikecin.udp.bean.PacketBuffer}
 */
public class PacketBuffer extends com.calsalio.ikecin.udp.bean.PacketBuffer {
}
