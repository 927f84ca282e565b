package com.calsalio.basic.data.http.okhttp;

import android.app.Application;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The clients reach the cloud by the name in its certificate, and refuse it under another name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OkHttpManagerTest {
    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudStandIn(CloudStandIn.folder(), 0);
        OkHttpManager.release();
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        OkHttpManager.release();
    }

    @Test
    public void setCertificatesChecksTheHostName() throws Exception {
        OkHttpManager.setCertificates(cloud.certificate());
        assertReachedOnlyByItsName(OkHttpManager.getClient());
    }

    @Test
    public void newOkHttpChecksTheHostName() throws Exception {
        assertReachedOnlyByItsName(OkHttpManager.newOkHttp(cloud.certificate()));
    }

    @Test
    public void createChecksTheHostName() throws Exception {
        assertReachedOnlyByItsName(OkHttpManager.create(cloud.certificate()).build());
    }

    private void assertReachedOnlyByItsName(OkHttpClient client) throws IOException {
        try (Response r = client.newCall(new Request.Builder().url(cloud.host() + "/v1/user/get").build()).execute()) {
            assertEquals(200, r.code());
        }
        String otherName = cloud.host().replace("127.0.0.1", "localhost");
        try (Response r = client.newCall(new Request.Builder().url(otherName + "/v1/user/get").build()).execute()) {
            fail("answered under another name: " + r.code());
        } catch (SSLPeerUnverifiedException expected) {
        }
    }
}
