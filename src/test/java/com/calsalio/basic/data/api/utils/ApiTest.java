package com.calsalio.basic.data.api.utils;

import android.app.Application;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ApiTest {

    @After
    public void tearDown() {
        OkHttpManager.release();
    }

    @Test
    public void downloadClientsOpenNoSecondCacheOnTheCacheDir() {
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        assertSame(OkHttpManager.getClient().cache(), Api.newClient().build().cache());
    }
}
