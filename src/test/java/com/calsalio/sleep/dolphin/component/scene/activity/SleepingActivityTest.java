package com.calsalio.sleep.dolphin.component.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.activeandroid.query.Select;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.view.SceneWidgetView;
import com.calsalio.sleep.dolphin.event.ReservedEventO;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.service.MusicService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The sleeping screen: a night the cloud does not take, or that ends without network, is kept on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SleepingActivityTest {

    @Test
    public void aSleepRecordTheCloudRefusesIsKeptLocally() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LoopbackServer server = new LoopbackServer("{\"code\":500,\"msg\":\"busy\"}")) {
            server.signIn(app);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            // the host binds the scene's music service as Android does
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                    Robolectric.setupService(MusicService.class).onBind(null));
            SharePreferencesUtil.putString(app, "sleeptime", "2026-12-13 23:40");
            Intent intent = new Intent(app, SleepingActivity.class).putExtra("passContent", SleepingSceneProvider.getDefaultScene(app, 1));
            Robolectric.buildActivity(SleepingActivity.class, intent).setup();

            EventBus.getDefault().post(new ReservedEventO());
            LoopbackServer.idleUntil(() -> !new Select().from(SleepDurationModel.class).execute().isEmpty());

            List<SleepDurationModel> kept = new Select().from(SleepDurationModel.class).execute();
            assertEquals(server.requests.toString(), 1, kept.size());
            assertEquals("23:40", kept.get(0).getFallSleepTime());
        } finally {
            OkHttpManager.release();
            RetrofitManager.release();
        }
    }

    @Test
    public void aWakeUpDragWithoutNetworkKeepsTheNightLocally() {
        String sleepTime = aNightOfFourHours();
        ActivityController<SleepingActivity> controller = sleepingOffline();

        // the sun is dragged up past its limit, then the finger moves on: the night ends
        View sun = controller.get().findViewById(R.id.csv_sleeping_layout).findViewById(R.id.sun_layout);
        long now = SystemClock.uptimeMillis();
        sun.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        sun.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 0, 0));
        sun.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 0, 0));

        controller.destroy();
        assertKept(sleepTime);
    }

    @Test
    public void endingTheNightWithoutNetworkKeepsItLocally() {
        String sleepTime = aNightOfFourHours();
        ActivityController<SleepingActivity> controller = sleepingOffline();

        // the sun dragged past its limit ends the night on the scene's own view
        ((SceneWidgetView) controller.get().findViewById(R.id.swv_scene_view)).endSleep();

        controller.destroy();
        assertKept(sleepTime);
    }

    @Test
    public void aSunDragReleasedEarlyLeavesEachPanelItsOwnPlace() {
        ActivityController<SleepingActivity> controller = sleepingOffline();

        // on both sleeping views the sun is dragged up a little and let go before its limit
        int[][] views = {{R.id.csv_sleeping_layout, R.id.music_play_layout}, {R.id.swv_scene_view, R.id.alarm_layout}};
        for (int[] ids : views) {
            View screen = controller.get().findViewById(ids[0]);
            View sun = screen.findViewById(R.id.sun_layout);
            long now = SystemClock.uptimeMillis();
            sun.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
            sun.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 900, 0));
            sun.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 900, 0));
            assertNotSame(screen.findViewById(ids[1]).getLayoutParams(), sun.getLayoutParams());
        }
        controller.destroy();
    }

    private static String aNightOfFourHours() {
        String sleepTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 4 * 3600000L));
        SharePreferencesUtil.putString(RuntimeEnvironment.getApplication(), "sleeptime", sleepTime);
        return sleepTime;
    }

    private static ActivityController<SleepingActivity> sleepingOffline() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        Intent intent = new Intent(app, SleepingActivity.class).putExtra("passContent", SleepingSceneProvider.getDefaultScene(app, 1));
        ActivityController<SleepingActivity> controller = Robolectric.buildActivity(SleepingActivity.class, intent).setup();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return controller;
    }

    private static void assertKept(String sleepTime) {
        List<SleepDurationModel> kept = new Select().from(SleepDurationModel.class).execute();
        assertEquals(1, kept.size());
        assertEquals(sleepTime.substring(11, 16), kept.get(0).getFallSleepTime());
    }
}
