package com.calsalio.mattressdevs.blemattress;

import static com.calsalio.basic.http.LoopbackServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.mattressdevs.R;
import com.calsalio.stubs.ble.BleDeviceStandIn;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The BLE mattress: its screen syncs with the mattress stand-in, and the real-time page it opens
 * shows the heart and breath rates the mattress sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MattressActivityTest {

    private static final String HISTORY = "GET /v4/app/csleep/sleepDevice/getDetailData";

    private LoopbackServer server;
    private BleDeviceStandIn ble;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":\"{\\\"online\\\":2,\\\"batteryPower\\\":80}\"}");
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

    /** The device as the device list hands it to the mattress screen. */
    static Intent deviceIntent(Class<?> screen, String mac) {
        DeviceBean device = new DeviceBean();
        device.setDeviceId("dev-1");
        device.setMacAddress(mac);
        device.setDeviceName("Mattress");
        device.setDeviceTypeId(6);
        device.setDeviceSubtypeId(1);
        device.setShare(2);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("devicebean", device);
    }

    @Test
    public void realTimePageShowsTheMattressValues() throws Exception {
        BleDeviceStandIn.Device mattress = ble.mattress("C8:FD:19:00:00:01").realTime(62, 15, 0x12, 3, 80);
        MattressActivity activity = Robolectric.buildActivity(MattressActivity.class,
                deviceIntent(MattressActivity.class, mattress.getAddress())).setup().get();
        idleUntil(() -> mattress.commands.contains(55) && server.requests.toString().contains("/v1/device/data/raw/upload"));
        assertTrue(mattress.commands.toString(), mattress.commands.contains(55));

        activity.findViewById(R.id.real_time_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        MattressRealTimeActivity realTime = Robolectric.buildActivity(MattressRealTimeActivity.class, next).setup().get();
        idleUntil(() -> "62".contentEquals(((TextView) realTime.findViewById(R.id.tv_heart_rate)).getText()));
        assertEquals("62", ((TextView) realTime.findViewById(R.id.tv_heart_rate)).getText().toString());
        assertEquals("15", ((TextView) realTime.findViewById(R.id.tv_breath_rate)).getText().toString());
    }

    @Test
    public void historySyncSendsTheRecordsToTheCloudAndClearsTheMattress() throws Exception {
        BleDeviceStandIn.Device mattress = ble.mattress("C8:FD:19:00:00:02").history("REC-0102".getBytes("ISO-8859-1"));
        MattressActivity activity = Robolectric.buildActivity(MattressActivity.class,
                deviceIntent(MattressActivity.class, mattress.getAddress())).setup().get();
        TextView sync = activity.findViewById(R.id.sync_tv);
        idleUntil(() -> mattress.commands.contains(53) && "同步数据成功".contentEquals(sync.getText()));

        int upload = server.requests.indexOf("POST /v1/device/data/upload");
        assertTrue(server.requests.toString(), upload >= 0);
        String sent = server.bodies.get(upload);
        assertTrue(sent, sent.contains("REC-0102") && sent.contains("dev-1"));
        assertEquals("[49, 53]", mattress.commands.subList(0, 2).toString());
        assertEquals("同步数据成功", sync.getText().toString());
    }

    @Test
    public void aWriteTheStackRefusesHoldsUpNoLaterCommand() throws Exception {
        BleDeviceStandIn.Device mattress = ble.mattress("C8:FD:19:00:00:03");
        MattressActivity activity = Robolectric.buildActivity(MattressActivity.class,
                deviceIntent(MattressActivity.class, mattress.getAddress())).setup().get();
        idleUntil(() -> mattress.commands.contains(55));
        List<BluetoothGatt> links = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mattress.getAddress())).getBluetoothGatts();
        ShadowBluetoothGatt link = shadowOf(links.get(links.size() - 1));
        // a busy stack refuses the real-time page's first write, then takes writes again
        link.setWriteCharacteristicResult(1);
        mattress.realTime(70, 16, 0x12, 0, 80);
        activity.findViewById(R.id.real_time_btn).performClick();
        MattressRealTimeActivity realTime = Robolectric.buildActivity(MattressRealTimeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Thread.sleep(1000);
        link.setWriteCharacteristicResult(0);
        TextView heart = realTime.findViewById(R.id.tv_heart_rate);
        idleUntil(() -> "70".contentEquals(heart.getText()));
        assertEquals("70", heart.getText().toString());
    }

    @Test
    public void aSecondPullWithBluetoothOffLoadsTheHistoryAgain() throws Exception {
        BluetoothAdapter.getDefaultAdapter().disable();
        MattressActivity activity = Robolectric.buildActivity(MattressActivity.class,
                deviceIntent(MattressActivity.class, "C8:FD:19:00:00:04")).setup().get();
        PullToRefreshScrollView scroll = activity.findViewById(R.id.mattress_scroll);
        TextView breath = activity.findViewById(R.id.breath_tv);
        idleUntil(() -> "80%".contentEquals(((TextView) activity.findViewById(R.id.power_tv)).getText()));
        server.body = "{\"code\":0,\"data\":{\"dateTime\":\"2026-12-14\",\"breathRate\":{\"avgValue\":14,"
                + "\"sleepAnalysisVO\":{\"minValue\":12,\"maxValue\":20},\"list\":[{\"key\":\"2026-12-14 22:00:00\",\"value\":\"14\"}]}}}";

        scroll.setRefreshing(false);
        idleUntil(() -> "14".contentEquals(breath.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        scroll.setRefreshing(false);
        idleUntil(() -> server.bodiesOf(HISTORY).size() == 2);
        assertEquals(2, server.bodiesOf(HISTORY).size());
    }

    @Test
    public void theLowBatteryWarningShowsOnceADayWhereTheLocalDateIsNotUtcs() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone whose date differs from UTC's at this hour
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
        try {
            BluetoothAdapter.getDefaultAdapter().disable();
            server.body = "{\"code\":0,\"data\":\"{\\\"online\\\":2,\\\"batteryPower\\\":10}\"}";
            MattressActivity activity = Robolectric.buildActivity(MattressActivity.class,
                    deviceIntent(MattressActivity.class, "C8:FD:19:00:00:05")).setup().get();
            TextView power = activity.findViewById(R.id.power_tv);
            idleUntil(() -> "10%".contentEquals(power.getText()));
            // the status poll five seconds later reads a level still low
            server.body = server.body.replace(":10}", ":9}");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            idleUntil(() -> "9%".contentEquals(power.getText()));
            assertEquals("9%", power.getText().toString());
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
