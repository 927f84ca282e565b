/*
 * Probes for the protocol a device speaks. A background thread sends five rounds, each an
 * open-protocol probe packet followed 200 ms later by a discover packet with command 16389.
 * startProbing sets the probing flag, isProbing reads it, and the thread clears it when it ends,
 * whether it finished or failed. buildProbePacket picks between the open probe and the discover
 * packet according to UdpManager's data type.
 */
package com.calsalio.udp.core.thread;

import com.calsalio.communitybase.SequenceProvider;
import com.calsalio.udp.core.UdpManager;
import com.calsalio.udp.core.Utils.DataType;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketEncoder;
import com.calsalio.udp.wifi.packet.factory.vopen.VopenPacketFactory;

// 协议版本探测
public class ProtocolProbe
{
    private boolean probing = false; // version detection

    /**
     * synchronized only covers setting the flag and starting the thread. Each call starts a new
     * loop thread, even if one is already running.
     */
    public synchronized void startProbing()
    {
        probing = true;

        runProbeLoop();
    }

    public boolean isProbing()
    {
        return probing;
    }

    private PacketModel buildProbePacket()
    {
        // The OPEN data type gets the factory's probe packet. Any other type falls back to the
        // discover packet.
        if (DataType.OPEN == UdpManager.getInstance().getDataType()) {
            return new VopenPacketFactory().createProbePacket();
        }

        return buildDiscoverPacket();
    }

    private PacketModel buildDiscoverPacket()
    {
        PacketModel packet = new PacketModel();

        UdpDeviceDataBean deviceInfo = new UdpDeviceDataBean();

        deviceInfo.setCommandType((short) 16389);

        deviceInfo.setDataStatus((byte)0x80);

        packet.setDeviceInfo(deviceInfo);

        // Encoded here so the returned packet is ready to send.
        PacketEncoder.encode(packet);

        return packet;
    }

    private PacketModel buildStatusPacket()
    {
        PacketModel packet = new PacketModel();

        UdpDeviceDataBean deviceInfo = new UdpDeviceDataBean();

        deviceInfo.setCommandType((short) 16385);

        deviceInfo.setDataStatus((byte)0x80);

        packet.setDeviceInfo(deviceInfo);

        PacketEncoder.encode(packet);

        return packet;
    }

    private PacketModel buildOpenPacket()
    {
        int sequence = SequenceProvider.nextSequence();

        VopenPacketFactory vopenPacketFactory = new VopenPacketFactory();

        vopenPacketFactory.setSequence(sequence);

        PacketModel dataModel = vopenPacketFactory.createPacket((short) -27648);

        PacketEncoder.encode(dataModel);

        return dataModel;
    }

    private void runProbeLoop()
    {
        Thread scanThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try
                {
                    // Five rounds, each sending the probe and then the discover packet 200 ms
                    // later, with no pause before the next probe. Stopping is checked only at the
                    // top of a round.
                    for (int count = 0; count < 5; count++)
                    {
                        if (!probing)
                            return;

                        UdpManager.getInstance().send(new VopenPacketFactory().createProbePacket());

                        Thread.sleep(200);
                        UdpManager.getInstance().send(buildDiscoverPacket());
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    // Cleared in finally, so isProbing turns false after five rounds, an early
                    // stop or an exception.
                    probing = false;
                }
            }
        }, "ProtocolVersionThread");

        scanThread.start();
    }


    /**
     * Only builds a packet and discards it; nothing is sent.
     */
    public static void main(String []args)
    {
        ProtocolProbe p = new ProtocolProbe();
        p.buildProbePacket();
    }
}
