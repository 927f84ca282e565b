package com.calsalio.hetloginuisdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.cloud.CloudStandIn;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.zalrivia.library.basecore.BaseCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Signing in from the Mine tab's header against the cloud stand-in: its account and password sign in, another
 * password shows the app's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HetLoginActivityTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStandIn(CloudStandIn.folder(), 0);
        BaseCore.helper().changeHost(cloud.host());
        OkHttpManager.setCertificates(cloud.certificate());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void signsInWithTheCloudsAccountOnly() throws Exception {
        DolphinMainActivity main = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        main.findViewById(R.id.ll_slide_menu).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        String name = main.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity login = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();

        signIn(login, "wrong123");
        String error = login.getString(R.string.login_error_code_100021500);
        for (int i = 0; i < 50 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(TokenManager.getInstance().isLogin());

        signIn(login, "sleep123");
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(login.isFinishing());
        assertTrue(TokenManager.getInstance().isLogin());
    }

    private static void signIn(Activity login, String password) {
        ((EditText) login.findViewById(R.id.et_input_account_login)).setText("sleeper@example.com");
        ((EditText) login.findViewById(R.id.et_input_pass_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }
}
