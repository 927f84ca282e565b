package com.calsalio.sleep.dolphin.reciver;

import android.app.Application;
import android.content.Intent;

import com.calsalio.sleep.dolphin.view.activity.KeepLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * While the alarm service runs, a screen-off opens the one-pixel keep-alive screen and a
 * screen-on closes it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepLiveReciverTest {

    @Test
    public void screenOffOpensAndScreenOnClosesTheKeepAliveScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        KeepLiveReciver receiver = new KeepLiveReciver();

        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = shadowApp.getNextStartedActivity();
        assertNotNull(started);
        assertEquals(KeepLiveActivity.class.getName(), started.getComponent().getClassName());

        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowApp.getNextStartedActivity());
        List<Intent> broadcasts = shadowApp.getBroadcastIntents();
        assertEquals(KeepLiveActivity.ACTION_FINISH, broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
