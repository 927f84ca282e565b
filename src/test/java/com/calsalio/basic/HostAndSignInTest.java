package com.calsalio.basic;

import android.app.Application;
import android.content.Intent;

import com.calsalio.basic.base.NetWorkSwitchActivity;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Server switching and the kept sign-in of the basic library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HostAndSignInTest {

    @Test
    public void theStoredServerChoiceSelectsTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        // stored through AppDelegate's own cache, which an earlier application of this test run may have opened,
        // and dropped at the end so that later tests keep their host
        AppDelegate.loadHost(app);
        AppDelegate.savaHostType("test");
        AppDelegate.loadHost(app);
        assertEquals(AppGlobalHost.TEST_HOST, AppGlobalHost.getHost());
        assertEquals(2, AppDelegate.getHostType());
        assertTrue(AppDelegate.isTestHost());

        AppDelegate.savaHostType("pre");
        AppDelegate.loadHost(app);
        AppDelegate.savaHostType(null);
        assertEquals(AppGlobalHost.PRE_HOST, AppGlobalHost.getHost());
        assertEquals(1, AppDelegate.getHostType());
    }

    @Test
    public void switchScreenSetsTheHostAndTellsTheListener() {
        final AtomicBoolean told = new AtomicBoolean();
        NetWorkSwitchActivity.listener = new INetWorkChangeListener() {
            @Override
            public void sucess() {
                told.set(true);
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetWorkSwitchActivity.class)
                .putExtra("host", "dp.cloud.example");
        ActivityController<NetWorkSwitchActivity> controller = Robolectric.buildActivity(NetWorkSwitchActivity.class, intent).create();

        assertEquals("https://dp.cloud.example", AppGlobalHost.getHost());
        assertTrue(told.get());
        assertTrue(controller.get().isFinishing());
        NetWorkSwitchActivity.listener = null;
    }

    @Test
    public void signInIsKeptUntilCleared() {
        AppNetDelegate.initOkHttp(RuntimeEnvironment.getApplication());
        TokenManager tokens = new TokenManager();
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        auth.setRefreshToken("refresh-1");
        tokens.setAuthModel(auth);

        TokenManager reader = new TokenManager();
        assertTrue(reader.isLogin());
        assertEquals("refresh-1", reader.getAuthModel().getRefreshToken());

        reader.clearAuth();
        assertFalse(new TokenManager().isLogin());
    }
}
