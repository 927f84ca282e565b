package com.calsalio.udp.wifi.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.factory.vopen.VopenPacketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LAN packets: a frame built by the encoder is read back by the decoder with the same header and body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PacketEncoderTest {

    private static PacketModel hetPacket(byte version) {
        PacketModel packet = new PacketModel();
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setProtocolVersion(version);
        info.setCommandType((short) 0x4010);
        info.setDeviceMac("AABBCCDDEEFF");
        info.setDeviceType((short) 11);
        info.setDeviceSubType((byte) 3);
        packet.setDeviceInfo(info);
        packet.setBody(new byte[]{1, 2, 3, 4});
        packet.setSequence(7);
        return packet;
    }

    @Test
    public void hetV42FrameRoundTrips() {
        byte[] frame = PacketEncoder.encode(hetPacket((byte) 0x42));
        assertNotNull(frame);
        assertEquals((byte) 0xF2, frame[0]);

        PacketModel decoded = PacketEncoder.decode(frame, "127.0.0.1", 49999);
        assertNotNull(decoded);
        assertEquals("AABBCCDDEEFF", decoded.getMacAddr());
        assertEquals((short) 0x4010, decoded.getCommand());
        assertEquals(0x42, decoded.getDeviceInfo().getProtocolVersion() & 0xFF);
        assertEquals(7, decoded.getSequence());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, decoded.getBody());
        assertEquals("127.0.0.1", decoded.getDeviceInfo().getIp());
    }

    @Test
    public void corruptedFrameIsRejected() {
        byte[] frame = PacketEncoder.encode(hetPacket((byte) 0x41));
        frame[frame.length - 3] ^= 0x55;
        assertNull(PacketEncoder.decode(frame, "127.0.0.1", 49999));
    }

    @Test
    public void openProbeFrameRoundTrips() {
        VopenPacketFactory factory = new VopenPacketFactory();
        factory.setSequence(5);
        PacketModel probe = factory.createProbePacket();
        byte[] frame = probe.getData();
        assertEquals((byte) 0x5A, frame[0]);
        assertEquals(frame.length, ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF));

        PacketModel decoded = PacketEncoder.decode(frame, "127.0.0.1", 49999);
        assertNotNull(decoded);
        assertEquals(VopenPacketFactory.COMMAND_PROBE, decoded.getCommand());
        assertEquals(5, decoded.getSequence());
    }
}
