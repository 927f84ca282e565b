package com.calsalio.xml.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device protocol: a saved protocol encodes control json into bytes and decodes run bytes into json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtocolManagerTest {

    private static final String PROTOCOL = "{\"productId\":901,\"productVersion\":3,\"list\":["
            + "{\"protocolType\":1,\"productVersion\":3,\"content\":\"<protocol><item property='power' length='1'/><item property='temp' length='2'/></protocol>\"},"
            + "{\"protocolType\":2,\"productVersion\":3,\"content\":\"<protocol><item property='heart' length='1'/><item property='breath' length='1'/></protocol>\"}]}";

    @Before
    public void setUp() {
        // no product that an earlier test's device page registered
        ReflectionHelpers.setStaticField(ProtocolManager.class, "instance", null);
        ProtocolManager.getInstance().saveProtocol(RuntimeEnvironment.getApplication(), PROTOCOL);
    }

    @Test
    public void controlJsonIsEncodedByTheFieldList() {
        assertTrue(ProtocolManager.getInstance().isInit());
        PacketDataBean packet = new PacketDataBean();
        packet.setJson("{\"power\":1,\"temp\":300}");
        assertArrayEquals(new byte[]{1, 0x01, 0x2C}, ProtocolManager.getInstance().encode(packet));
        assertEquals("01012C", ProtocolManager.getInstance().encodePacket(packet));
    }

    @Test
    public void runBytesAreDecodedToJson() throws Exception {
        PacketDataBean packet = new PacketDataBean();
        packet.setBody(new byte[]{62, 15});
        String json = ProtocolManager.getInstance().toJson(packet);
        assertNotNull(json);
        JSONObject object = new JSONObject(json);
        assertEquals(62, object.getInt("heart"));
        assertEquals(15, object.getInt("breath"));
    }

    @Test
    public void badValueFailsWithEncodeException() {
        PacketDataBean packet = new PacketDataBean();
        packet.setJson("{\"power\":\"on\"}");
        try {
            ProtocolManager.getInstance().encode(packet);
            fail();
        } catch (EncodeException expected) {
            // the value is not a number
        }
    }
}
