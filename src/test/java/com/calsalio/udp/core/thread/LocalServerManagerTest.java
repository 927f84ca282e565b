package com.calsalio.udp.core.thread;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A local-server reply reaches the callbacks that are added, and no longer one that is removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalServerManagerTest {

    @Test
    public void aRemovedCallbackHearsNoMoreReplies() {
        LocalServerManager manager = new LocalServerManager();
        final List<UdpDeviceDataBean> heard = new ArrayList<>();
        LocalServerManager.IDataBack<UdpDeviceDataBean> back = heard::add;
        try {
            manager.addDataBack(back);
            manager.receive(localServerReply());
            manager.removeDataBack(back);
            manager.receive(localServerReply());
        } finally {
            manager.stop();
        }

        assertEquals(1, heard.size());
        assertEquals("127.0.0.1", heard.get(0).getLocalServerIp());
    }

    private static PacketModel localServerReply() {
        PacketModel packet = new PacketModel();
        packet.setCommand((short) -28160);
        packet.setMacAddr("A1B2C3D4E5F6");
        packet.setDeviceInfo(new UdpDeviceDataBean());
        packet.setBody(new byte[]{127, 0, 0, 1, 0x1F, (byte) 0x90, 0, 0, 0, 5});
        return packet;
    }
}
