package com.calsalio.udp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The LAN channel sends a packet to the address it carries (here a loopback socket standing for the device).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UdpManagerTest {

    @After
    public void tearDown() {
        UdpManager.getInstance().stop(RuntimeEnvironment.getApplication());
    }

    @Test
    public void packetGoesToTheAddressItCarries() throws Exception {
        try (DatagramSocket device = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            device.setSoTimeout(5000);
            UdpManager.getInstance().start(RuntimeEnvironment.getApplication());

            PacketModel packet = new PacketModel();
            UdpDeviceDataBean info = new UdpDeviceDataBean();
            info.setProtocolVersion((byte) 0x42);
            info.setCommandType(UdpManager.CMD_CONTROL);
            info.setDeviceMac("A1B2C3D4E5F6");
            packet.setDeviceInfo(info);
            packet.setBody(new byte[]{9, 8, 7});
            packet.setIp("127.0.0.1");
            packet.setPort(device.getLocalPort());
            UdpManager.getInstance().send(packet);

            byte[] buffer = new byte[512];
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            device.receive(datagram);
            byte[] data = new byte[datagram.getLength()];
            System.arraycopy(buffer, 0, data, 0, data.length);
            PacketModel received = PacketEncoder.decode(data, "127.0.0.1", datagram.getPort());
            assertNotNull(received);
            assertEquals("A1B2C3D4E5F6", received.getMacAddr());
            assertEquals(UdpManager.CMD_CONTROL, received.getCommand());
        }
    }
}
