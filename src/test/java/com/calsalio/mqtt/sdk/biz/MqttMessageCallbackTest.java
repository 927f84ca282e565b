package com.calsalio.mqtt.sdk.biz;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calsalio.communitybase.MqttListenerManager;
import com.calsalio.mqtt.sdk.bean.MQDataBean;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.callback.OnDevMqttListener;
import com.calsalio.mqtt.sdk.observer.MqttEventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Device control messages from the MQTT broker reach the device page of a subscribed device as
 * config (100), run (101), fault (102) and online-state (110) data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttMessageCallbackTest {

    private final List<String> received = new ArrayList<>();
    private final List<String> rawEvents = new ArrayList<>();

    private final OnDevMqttListener<MqttMsgData> devListener = new OnDevMqttListener<MqttMsgData>() {
        @Override
        public void onDevMqttReceive(MqttMsgData msg) {
            received.add(msg.getDeviceId() + ":" + msg.getCode() + ":" + msg.getJsonData());
        }
    };

    private final MqttEventDispatcher.OnMqttEventListener eventListener = new MqttEventDispatcher.OnMqttEventListener() {
        @Override
        public void onMqttEvent(MQDataBean event) {
            rawEvents.add(event.getType() + ":" + event.getTopic());
        }
    };

    private MqttMessageCallback callback;

    @Before
    public void setUp() {
        MqttListenerManager.getInstance().addDevListener(devListener);
        MqttEventDispatcher.getInstance().register(eventListener);
        MqttManager.getInstance().subscribe("dev-1", "TYPE_DEVICE_CONTROL");
        callback = new MqttMessageCallback("client-1", 0);
    }

    @After
    public void tearDown() {
        MqttListenerManager.getInstance().removeDevListener(devListener);
        MqttEventDispatcher.getInstance().unregister(eventListener);
        MqttManager.getInstance().unsubscribe("dev-1", "TYPE_DEVICE_CONTROL");
    }

    private void arrive(String payload) throws Exception {
        callback.messageArrived("app/client-1", new MqttMessage(payload.getBytes("UTF-8")));
    }

    @Test
    public void controlMessagesOfASubscribedDeviceAreDecodedByType() throws Exception {
        arrive("{\"type\":1,\"data\":{\"deviceId\":\"dev-1\",\"type\":2,\"data\":{\"light\":3}}}");
        arrive("{\"type\":1,\"data\":{\"deviceId\":\"dev-1\",\"type\":3,\"data\":{\"temp\":25}}}");
        arrive("{\"type\":1,\"data\":{\"deviceId\":\"dev-1\",\"type\":4,\"data\":{\"err\":1}}}");
        arrive("{\"type\":1,\"data\":{\"deviceId\":\"dev-1\",\"type\":7}}");

        assertEquals("[dev-1:100:{\"light\":3}, dev-1:101:{\"temp\":25}, dev-1:102:{\"err\":1},"
                + " dev-1:110:onlineStatus=2]", received.toString());
        assertEquals(4, rawEvents.size());
        assertEquals("2:app/client-1", rawEvents.get(0));
    }

    @Test
    public void pagesThatStopListeningOnAMessageDoNotKeepItFromTheOthers() throws Exception {
        for (int i = 0; i < 2; i++) {
            MqttListenerManager.getInstance().addDevListener(new OnDevMqttListener<MqttMsgData>() {
                @Override
                public void onDevMqttReceive(MqttMsgData msg) {
                    received.add("closing:" + msg.getCode());
                    MqttListenerManager.getInstance().removeDevListener(this);
                }
            });
        }
        arrive("{\"type\":1,\"data\":{\"deviceId\":\"dev-1\",\"type\":7}}");

        assertEquals(3, received.size());
        assertEquals(2, Collections.frequency(received, "closing:110"));
        assertEquals(1, rawEvents.size());
    }

    @Test
    public void messagesOfOtherDevicesOrKindsAreNotForwarded() throws Exception {
        arrive("{\"type\":1,\"data\":{\"deviceId\":\"dev-2\",\"type\":3,\"data\":{\"temp\":25}}}");
        arrive("{\"type\":5,\"data\":{\"deviceId\":\"dev-1\",\"type\":3,\"data\":{\"temp\":25}}}");
        arrive("not json but has type");

        assertEquals("[]", received.toString());
        assertEquals(3, rawEvents.size());
    }

    @Test
    public void aControlMessageWhoseDataIsNoObjectStillReachesTheRawListeners() throws Exception {
        arrive("{\"type\":1,\"data\":\"dev-1\"}");

        assertEquals("[]", received.toString());
        assertEquals(1, rawEvents.size());
    }
}
