package com.calsalio.basemodule.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that play or download (scenes, courses, H5 devices) hear whether the network is now
 * Wi-Fi, mobile or gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetStatusChangeReceiverTest {

    private static void setNetwork(Context context, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void listenerHearsTheNetworkKind() {
        Context context = RuntimeEnvironment.getApplication();
        final List<NetStatusChangeReceiver.NetStatus> heard = new ArrayList<>();
        NetStatusChangeReceiver receiver = new NetStatusChangeReceiver();
        receiver.setNetStatusListener(new NetStatusChangeReceiver.INetStatus() {
            @Override
            public void netStatus(NetStatusChangeReceiver.NetStatus status) {
                heard.add(status);
            }
        });
        NetStatusChangeReceiver.register(context, receiver);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        setNetwork(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(context, change);
        setNetwork(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(context, change);
        setNetwork(context, null);
        receiver.onReceive(context, change);

        assertEquals(3, heard.size());
        assertEquals(NetStatusChangeReceiver.NetStatus.NET_WIFI, heard.get(0));
        assertEquals(NetStatusChangeReceiver.NetStatus.NET_4G, heard.get(1));
        assertEquals(NetStatusChangeReceiver.NetStatus.NET_NO, heard.get(2));

        // after release nothing more is heard; unregistering twice is harmless
        receiver.release();
        receiver.onReceive(context, change);
        assertEquals(3, heard.size());
        NetStatusChangeReceiver.unregister(context, receiver);
        NetStatusChangeReceiver.unregister(context, receiver);
    }
}
