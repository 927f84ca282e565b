package com.calsalio.beltblemodule.view.activity;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.beltblemodule.R;
import com.calsalio.stubs.ble.BleDeviceStandIn;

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
 * The BLE belt: its screen shows the power the belt sends, and its real-time page the belt's
 * heart rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BeltBleMainActivityTest {

    private LoopbackServer server;
    private BleDeviceStandIn ble;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":\"{\\\"online\\\":2}\"}");
        server.signIn(RuntimeEnvironment.getApplication());
        ble = new BleDeviceStandIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ble.close();
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void screensShowTheBeltsPowerAndHeartRate() throws Exception {
        BleDeviceStandIn.Device belt = ble.belt("C8:FD:19:00:00:26").realTime(58, 14, 0x12, 2, 76);
        DeviceBean device = new DeviceBean();
        device.setDeviceId("belt-1");
        device.setMacAddress(belt.getAddress());
        device.setDeviceName("Belt");
        device.setDeviceTypeId(6);
        device.setDeviceSubtypeId(8);
        device.setShare(2);
        BeltBleMainActivity activity = Robolectric.buildActivity(BeltBleMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BeltBleMainActivity.class).putExtra("devicebean", device))
                .setup().get();
        TextView power = activity.findViewById(R.id.power_tv);
        idleUntil(() -> "76%".contentEquals(power.getText()));
        assertEquals("76%", power.getText().toString());

        activity.findViewById(R.id.real_time_btn).performClick();
        MattressRealTimeActivity realTime = Robolectric.buildActivity(MattressRealTimeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View label = realTime.findViewById(R.id.sleepLabelView);
        View chart = realTime.findViewById(R.id.sleepRealTimeView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        idleUntil(() -> {
            chart.draw(canvas);
            return "58".equals(ReflectionHelpers.getField(label, "hrValue"));
        });
        assertEquals("58", ReflectionHelpers.getField(label, "hrValue"));
        // their polling would run on into later tests
        ReflectionHelpers.callInstanceMethod(realTime, "onDestroy");
        ReflectionHelpers.callInstanceMethod(activity, "onDestroy");
    }

    @Test
    public void aDayReportWithoutBreathStillShowsTheHeartRate() throws Exception {
        DeviceBean device = new DeviceBean();
        device.setDeviceId("belt-1");
        device.setMacAddress(ble.belt("C8:FD:19:00:00:26").getAddress());
        device.setDeviceTypeId(6);
        device.setDeviceSubtypeId(8);
        BeltBleMainActivity activity = Robolectric.buildActivity(BeltBleMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BeltBleMainActivity.class).putExtra("devicebean", device))
                .setup().get();
        server.body = "{\"code\":0,\"data\":{\"dateTime\":\"2024-01-01\",\"heartRate\":{\"avgValue\":61,\"sleepAnalysisVO\":{\"minValue\":50,\"maxValue\":100},"
                + "\"list\":[{\"key\":\"2024-01-01 23:00:00\",\"value\":\"60\"},{\"key\":\"2024-01-02 06:00:00\",\"value\":\"62\"}]}}}";
        activity.findViewById(R.id.icon_back).performClick();
        TextView heart = activity.findViewById(R.id.heart_tv);
        idleUntil(() -> "61".contentEquals(heart.getText()));
        assertEquals("61", heart.getText().toString());
        ReflectionHelpers.callInstanceMethod(activity, "onDestroy");
    }
}
