package com.calsalio.ap.sdk.util;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = WifiHelperTest.RefusingWifiManager.class)
public class WifiHelperTest {

    /** a host that refuses to enable the network */
    @Implements(WifiManager.class)
    public static class RefusingWifiManager extends ShadowWifiManager {
        @Implementation
        protected boolean enableNetwork(int netId, boolean attemptConnect) {
            return false;
        }
    }

    @Test
    public void connectingToANetworkThatIsNotEnabledReturnsFalse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"HomeNet\"";
        int netId = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).addNetwork(config);
        WifiHelper helper = new WifiHelper(app);
        helper.fetchConfiguredNetworks();

        Future<Boolean> connected = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }).submit(() -> helper.connectToNetworkId(netId));

        assertFalse(connected.get(2, TimeUnit.SECONDS));
    }
}
