/*
 * Stand-in for a Wi-Fi device (not part of the app's classes: built for the start and the tests). The cloud
 * stand-in starts it (CloudStandIn.device); it connects to the cloud stand-in's broker with a Paho client and
 * publishes the device's run data on the app's topic of the MQTT configuration, in the envelope the app's
 * MqttMessageCallback reads: {"type":1,"data":{"deviceId":ID,"type":3,"data":RUN}}.
 */
package com.calsalio.cloud;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

public class WifiDeviceStandIn implements AutoCloseable {
    private final MqttClient client;
    private final String topic;
    private final String deviceId;

    WifiDeviceStandIn(String brokerUrl, String topic, String deviceId) throws Exception {
        this.topic = topic;
        this.deviceId = deviceId;
        client = new MqttClient(brokerUrl, "device-" + deviceId, new MemoryPersistence());
        client.connect();
    }

    /** Publishes run data, a JSON object such as {"light":3}. */
    public void publishRun(String run) throws Exception {
        String message = "{\"type\":1,\"data\":{\"deviceId\":\"" + deviceId + "\",\"type\":3,\"data\":" + run + "}}";
        client.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    @Override
    public void close() throws Exception {
        client.disconnect();
        client.close();
    }
}
