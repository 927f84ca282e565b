package com.calsalio.mqtt.sdk.biz;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.cloud.CloudStandIn;
import com.zalrivia.library.basecore.BaseCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * When the network comes back, the app takes the MQTT configuration from its cloud and its client connects to
 * the broker that the configuration names (the cloud stand-in's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetWorkStateReceiverTest {

    @Test
    public void connectsToTheCloudsBroker() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            BaseCore.helper().changeHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            Application app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            for (int i = 0; i < 50 && !MqttConnectionManager.getInstance().isConnected(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(MqttConnectionManager.getInstance().isConnected());
            MqttConnectionManager.getInstance().stop();
        }
    }
}
