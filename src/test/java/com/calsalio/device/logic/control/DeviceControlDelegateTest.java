package com.calsalio.device.logic.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.ICtrlCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The Wi-Fi device control, direct and over MQTT: bytes sent to a device go to the cloud's config call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceControlDelegateTest {

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", null);
        ReflectionHelpers.setStaticField(AppDelegate.class, "appAcache", null);
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void sendsTheBytesToTheCloud() throws Exception {
        assertBytesReachTheCloud((device, callback) -> {
            DeviceControlDelegate delegate = new DeviceControlDelegate();
            delegate.setSupportUdp(false);
            delegate.onCreate(device, null);
            delegate.send(0, new byte[]{0x01, (byte) 0xAB}, callback, false);
            return delegate::onDestroy;
        });
    }

    @Test
    public void sendsTheBytesToTheCloudOverMqtt() throws Exception {
        assertBytesReachTheCloud((device, callback) -> {
            DeviceMqttControlDelegate delegate = new DeviceMqttControlDelegate();
            delegate.setSupportUdp(false);
            delegate.onCreate(device, null);
            delegate.send(0, new byte[]{0x01, (byte) 0xAB}, callback, false);
            return delegate::onDestroy;
        });
    }

    private interface Sender {
        Runnable send(DeviceBean device, ICtrlCallback callback);
    }

    private static void assertBytesReachTheCloud(Sender sender) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LoopbackServer server = new LoopbackServer("{\"code\":0}")) {
            server.signIn(app);
            RetrofitManager.release();
            DeviceBean device = new DeviceBean();
            device.setDeviceId("dev-1");
            device.setMacAddress("AABBCCDDEEFF");
            final String[] result = new String[1];
            Runnable destroy = sender.send(device, new ICtrlCallback() {
                @Override
                public void onSucess() {
                    result[0] = "sent";
                }

                @Override
                public void onFailed(Throwable throwable) {
                    result[0] = throwable.getMessage();
                }

                @Override
                public void onProtocolError(Throwable throwable) {
                    result[0] = throwable.getMessage();
                }
            });
            LoopbackServer.idleUntil(() -> result[0] != null);
            destroy.run();

            assertEquals("sent", result[0]);
            List<String> sent = server.bodiesOf("POST /v1/device/config/set");
            assertTrue(server.requests.toString(), sent.get(0).contains("json=01AB"));
        }
    }
}
