package com.calsalio.sleep.dolphin.view.activity;

import static com.calsalio.sleep.dolphin.view.RoutesFromLauncherTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The sleep chart of a user with several devices: a device chosen and saved on the switch screen
 * gets its night asked for and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepDataActivityTest {

    private static final String REPORT = "/v4/app/csleep/summary/getDayGradeReport";
    private LoopbackServer server;

    @After
    public void tearDown() {
        UserInfoManager.getInstance().clearUser();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void aDeviceChosenAndSavedOnTheSwitchScreenShowsItsNight() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":{\"dataTime\":\"2026-12-13\",\"deepSleepDuration\":\"150\"}}");
        server.signIn(RuntimeEnvironment.getApplication());
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u-1");
        UserInfoManager.getInstance().setCurrentUser(user);
        // as the sleep report opens the chart of its device when the user has several
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SleepDataActivity.start(host, "2026-12-13", "dev1", true);
        Activity chart = opened(host, SleepDataActivity.class);
        TextView deepSleep = chart.findViewById(R.id.tv_deep_sleep_length);
        LoopbackServer.idleUntil(() -> deepSleep.getText().toString().endsWith("30" + chart.getString(R.string.sp_minute)));

        server.body = "{\"code\":0,\"data\":[{\"deviceId\":\"dev1\",\"deviceName\":\"BLE mattress\",\"deviceTypeId\":6,\"share\":2},"
                + "{\"deviceId\":\"dev2\",\"deviceName\":\"Wi-Fi mattress\",\"deviceTypeId\":6,\"share\":2}]}";
        assertTrue(chart.findViewById(R.id.tv_switch_device).isShown());
        chart.findViewById(R.id.tv_switch_device).performClick();
        Intent asked = shadowOf(chart).peekNextStartedActivity();
        Activity switcher = opened(chart, DeviceSwitchActivity.class);
        ListView devices = switcher.findViewById(R.id.lv_device);
        LoopbackServer.idleUntil(() -> devices.getChildCount() == 2);
        server.body = "{\"code\":0,\"data\":{\"dataTime\":\"2026-12-13\",\"deepSleepDuration\":\"200\"}}";
        devices.performItemClick(devices.getChildAt(1), 1, 1);
        switcher.findViewById(R.id.tv_save).performClick();
        assertTrue(switcher.isFinishing());

        shadowOf(chart).receiveResult(asked, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());
        String dev2Night = chart.getString(R.string.report_deep_sleep) + "3" + chart.getString(R.string.sp_hour)
                + "20" + chart.getString(R.string.sp_minute);
        LoopbackServer.idleUntil(() -> dev2Night.equals(deepSleep.getText().toString()));
        List<String> asks = server.bodiesOf("POST " + REPORT);
        assertTrue(asks.toString(), asks.get(asks.size() - 1).contains("relateDeviceIds=dev2"));
        assertEquals(dev2Night, deepSleep.getText().toString());
    }
}
