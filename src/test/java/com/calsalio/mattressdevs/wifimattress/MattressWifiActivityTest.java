package com.calsalio.mattressdevs.wifimattress;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.mattressdevs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Wi-Fi mattress: its real-time page, opened from the mattress screen, shows the heart and
 * breath rates that the cloud holds for the mattress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MattressWifiActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":{\"P1AHeartRate\":64,\"P1ABreathRate\":17,"
                + "\"P3AHeartRate\":66,\"P3ABreathRate\":18,\"P3BatteryPower\":90}}");
        server.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void realTimePageShowsTheCloudsValues() throws Exception {
        DeviceBean device = new DeviceBean();
        device.setDeviceId("wifi-1");
        device.setDeviceName("Wi-Fi mattress");
        device.setDeviceTypeId(6);
        device.setDeviceSubtypeId(3);
        device.setOnlineStatus(1);
        MattressWifiActivity activity = Robolectric.buildActivity(MattressWifiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MattressWifiActivity.class).putExtra("devicebean", device))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.real_time_btn).performClick();
        MattressWifiRealTimeActivity realTime = Robolectric.buildActivity(MattressWifiRealTimeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView heart = realTime.findViewById(R.id.tv_heart_rate);
        idleUntil(() -> "64".contentEquals(heart.getText()));
        assertEquals("64", heart.getText().toString());
        assertEquals("17", ((TextView) realTime.findViewById(R.id.tv_breath_rate)).getText().toString());
        assertTrue(server.requests.toString(), server.requests.toString().contains("/v1/device/data/get?") && server.requests.toString().contains("deviceId=wifi-1"));
        // their cloud polling would run on into later tests
        ReflectionHelpers.callInstanceMethod(realTime, "onDestroy");
        ReflectionHelpers.callInstanceMethod(activity, "onDestroy");
    }

    @Test
    public void dayWithoutBreathAnalysisStillShowsTheHeartRate() throws Exception {
        server.body = "{\"code\":0,\"data\":{\"dataTime\":\"2026-12-10\",\"dataMattress\":[{\"date\":\"2026-12-10\","
                + "\"heartAnalysis\":{\"avg\":61,\"summary\":{\"level\":100,\"total\":50},\"entries\":["
                + "{\"key\":\"2026-12-10 22:00:00\",\"value\":\"60\"},{\"key\":\"2026-12-11 06:00:00\",\"value\":\"62\"}]}}]}}";
        DeviceBean device = new DeviceBean();
        device.setDeviceId("wifi-2");
        device.setDeviceName("Wi-Fi mattress");
        device.setDeviceTypeId(6);
        device.setDeviceSubtypeId(3);
        device.setOnlineStatus(1);
        MattressWifiActivity activity = Robolectric.buildActivity(MattressWifiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MattressWifiActivity.class).putExtra("devicebean", device))
                .setup().get();
        TextView heart = activity.findViewById(R.id.heart_tv);
        idleUntil(() -> "61".contentEquals(heart.getText()));
        assertEquals("61", heart.getText().toString());
        assertEquals("--", ((TextView) activity.findViewById(R.id.breath_tv)).getText().toString());
        ReflectionHelpers.callInstanceMethod(activity, "onDestroy");
    }
}
