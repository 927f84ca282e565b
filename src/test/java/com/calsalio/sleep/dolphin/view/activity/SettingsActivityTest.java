package com.calsalio.sleep.dolphin.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.sleep.dolphin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's settings screen: a logout that the user cancels in its confirmation leaves the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SettingsActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0}");
        server.signIn(app);
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void aCancelledLogoutKeepsTheSession() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        activity.findViewById(R.id.btn_setup_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.zalrivia.library.basecore.R.id.btn_negative).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(server.requests.toString(), server.requests.toString().contains("/account/logout"));
        assertTrue(TokenManager.getInstance().isLogin());
    }
}
