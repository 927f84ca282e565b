package com.calsalio.sleep.dolphin.component.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.activeandroid.query.Select;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.SleepingSceneProvider;
import com.calsalio.sleep.dolphin.event.ReservedEventO;
import com.calsalio.sleep.dolphin.model.SleepDurationModel;
import com.calsalio.sleep.dolphin.service.MusicService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * The sleeping screen: a night the cloud does not take is kept on the phone.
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
}
