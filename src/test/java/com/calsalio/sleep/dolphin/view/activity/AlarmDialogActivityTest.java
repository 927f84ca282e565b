package com.calsalio.sleep.dolphin.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.SleepStateUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The bedtime alarm of a sleep plan, while the app is in front, opens the alarm dialog; its tap
 * area starts sleeping and the Sleep tab shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AlarmDialogActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":null}");
        server.signIn(RuntimeEnvironment.getApplication());
        // the alarm sounds play through the host's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        UserInfoManager.getInstance().clearUser();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void startSleepingFromTheBedtimeAlarmsDialogShowsTheSleepTabAsSleeping() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u-1");
        UserInfoManager.getInstance().setCurrentUser(user);
        SharePreferencesUtil.putBoolean(app, "toggle_sleep_plan", true);
        SharePreferencesUtil.putBoolean(app, "continue_sleep_plan", true);
        DolphinMainActivity main = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        // the Sleep tab animates for ever
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.rb_coaxtosleep).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView sleepButton = main.findViewById(R.id.tv_sleep_and_wakeup);
        assertEquals(main.getString(R.string.click_to_sleep), sleepButton.getText().toString());

        // what the bedtime alarm sends (AlarmClockManagerTest)
        app.sendBroadcast(new Intent("com.calsalio.sleep.dolphin.alarmReciver").setPackage(app.getPackageName())
                .putExtra("alarmClock_flag", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent open = shadowOf(app).getNextStartedActivity();
        while (!AlarmDialogActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(app).getNextStartedActivity();
        }
        AlarmDialogActivity dialog = Robolectric.buildActivity(AlarmDialogActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView punchType = dialog.findViewById(R.id.punch_type);
        assertEquals(dialog.getString(R.string.dp_home_startsleep), punchType.getText().toString());
        assertFalse(SleepStateUtil.isSleeping(app));

        // the tap area holds what it starts, with a size a user taps
        View tapArea = dialog.findViewById(R.id.rl_clocktip_startsleep);
        assertTrue(tapArea.isShown() && tapArea.getHeight() > 0 && punchType.getParent() == tapArea);
        tapArea.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent back = shadowOf(dialog).getNextStartedActivity();
        assertEquals(DolphinMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(DolphinMainActivity.TAB_SLEEP, back.getIntExtra(DolphinMainActivity.EXTRA_INDEX, -1));
        assertTrue(SleepStateUtil.isSleeping(app));
        assertEquals(main.getString(R.string.click_wakeup), sleepButton.getText().toString());
    }

    @Test
    public void theBedtimeAlarmsSoundStopsAfterItsThirdPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u-1");
        UserInfoManager.getInstance().setCurrentUser(user);
        SharePreferencesUtil.putBoolean(app, "toggle_sleep_plan", true);
        SharePreferencesUtil.putBoolean(app, "continue_sleep_plan", true);
        Robolectric.buildActivity(DolphinMainActivity.class).setup();
        ShadowChoreographer.setPaused(true);
        app.sendBroadcast(new Intent("com.calsalio.sleep.dolphin.alarmReciver").setPackage(app.getPackageName())
                .putExtra("alarmClock_flag", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent open = shadowOf(app).getNextStartedActivity();
        while (!AlarmDialogActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(app).getNextStartedActivity();
        }
        AlarmDialogActivity dialog = Robolectric.buildActivity(AlarmDialogActivity.class, open).setup().get();
        MediaPlayer player = ReflectionHelpers.getField(dialog, "mediaPlayer");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());

        // the sound lasts a second (setUp): it plays three times, then stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(player.isPlaying());
    }
}
