package com.calsalio.hetloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.widget.VerificationCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Finding a password back by code: a code the cloud accepts opens the set-password screen with its session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HetVerificationCodeActivityTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":\"session-1\"}");
        server.signIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void anAcceptedRecoveryCodeOpensTheSetPasswordScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HetVerificationCodeActivity.startVerification(from, 5, "13800000000");
        Intent start = shadowOf(from).getNextStartedActivity();
        HetVerificationCodeActivity code = Robolectric.buildActivity(HetVerificationCodeActivity.class, start).setup().get();

        ((VerificationCodeView) code.findViewById(R.id.verificationCodeView)).setText("123456");
        LoopbackServer.idleUntil(code::isFinishing);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(server.requests.toString(), next);
        assertEquals(SetPwdActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("13800000000", next.getStringExtra("account"));
        assertEquals("session-1", next.getStringExtra("radom"));
    }
}
