package com.calsalio.mattressdevs.blemattress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.stubs.ble.BleDeviceStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The 3A mattress: its screen links up with the stand-in over the open-platform protocol, and
 * the real-time page it opens shows the heart and breath rates the mattress sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Mattress3AActivityTest {

    private LoopbackServer server;
    private BleDeviceStandIn ble;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":\"{\\\"online\\\":2,\\\"batteryPower\\\":80}\"}");
        server.signIn(RuntimeEnvironment.getApplication());
        // the user has granted the app's Bluetooth permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ble = new BleDeviceStandIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ble.close();
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    /** Lets the app's delayed steps (link set-up, poll after sync) run as time passes. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void realTimePageShowsThe3AMattressValues() throws Exception {
        BleDeviceStandIn.Device mattress = ble.mattress3A("C8:FD:19:00:3A:01").realTime(64, 17, 2, 1, 80);
        Mattress3AActivity activity = Robolectric.buildActivity(Mattress3AActivity.class,
                MattressActivityTest.deviceIntent(Mattress3AActivity.class, mattress.getAddress())).setup().get();
        idleUntil(() -> mattress.commands.contains(0x37));
        activity.findViewById(R.id.real_time_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        Mattress3ARealTimeActivity realTime = Robolectric.buildActivity(Mattress3ARealTimeActivity.class, next).setup().get();
        TextView heart = realTime.findViewById(R.id.tv_heart_rate);
        idleUntil(() -> "64".contentEquals(heart.getText()));

        assertEquals(mattress.commands.toString(), "64", heart.getText().toString());
        assertEquals("17", ((TextView) realTime.findViewById(R.id.tv_breath_rate)).getText().toString());
        ReflectionHelpers.callInstanceMethod(realTime, "onDestroy");
        ReflectionHelpers.callInstanceMethod(activity, "onDestroy");
    }

    @Test
    public void curvesRunAgainAfterPauseAndResume() {
        Intent intent = MattressActivityTest.deviceIntent(Mattress3ARealTimeActivity.class, "C8:FD:19:00:3A:02");
        intent.putExtra("dev_details", intent.getSerializableExtra("devicebean"))
                .putExtra("mattress_realtime", new RealTimeDataModel());
        ActivityController<Mattress3ARealTimeActivity> screen =
                Robolectric.buildActivity(Mattress3ARealTimeActivity.class, intent).setup();
        // a dialog takes the focus and gives it back: the screen pauses and resumes, never stops
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        for (int id : new int[]{R.id.heart_real_time_view, R.id.breath_real_time_view, R.id.body_move_real_time_view}) {
            View curve = screen.get().findViewById(id);
            shadowOf(curve).clearWasInvalidated();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(curve.getClass().getSimpleName(), shadowOf(curve).wasInvalidated());
        }
        ReflectionHelpers.callInstanceMethod(screen.get(), "onDestroy");
    }
}
