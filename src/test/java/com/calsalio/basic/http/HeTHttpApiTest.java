package com.calsalio.basic.http;

import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests of the basic library against a server on this machine, which the host is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HeTHttpApiTest {
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"msg\":\"ok\",\"data\":\"hello\"}");
        OkHttpManager.release();
        RetrofitManager.release();
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        AppGlobalHost.setHostHttp(server.url());
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void getSyncSendsTheParamsAndParsesTheReply() throws Exception {
        ApiResult<String> result = new HeTHttpApi().getSync(AppGlobalHost.getHost(), "/v1/test/get",
                new HetParamsMerge().add("a", "1").setPath("/v1/test/get").isHttps(false)
                        .sign(false).accessToken(false).timeStamp(true).getParams(),
                new TypeToken<ApiResult<String>>() {
                }.getType());

        assertEquals(0, result.getCode());
        assertEquals("hello", result.getData());
        String request = server.lastRequest();
        assertTrue(request, request.startsWith("GET /v1/test/get?"));
        assertTrue(request, request.contains("a=1"));
        assertTrue(request, request.contains("timestamp="));
    }

    @Test
    public void anExpiredTimestampIsResentWithTheServerTime() throws Exception {
        server.first.add("{\"code\":100010104,\"msg\":\"timestamp expired\",\"data\":1500000000000}");
        ApiResult<String> result = new HeTHttpApi().getSync(AppGlobalHost.getHost(), "/v1/test/get",
                new HetParamsMerge().add("a", "1").setPath("/v1/test/get").isHttps(false)
                        .sign(false).accessToken(false).timeStamp(true).getParams(),
                new TypeToken<ApiResult<String>>() {
                }.getType());

        assertEquals(0, result.getCode());
        assertEquals(2, server.requests.size());
        String resent = server.lastRequest();
        assertTrue(resent, resent.startsWith("GET /v1/test/get?"));
        assertTrue(resent, resent.contains("a=1"));
        assertTrue(resent, resent.contains("timestamp=15000000"));
    }

    @Test
    public void aFormResentAfterAnExpiredTimestampKeepsPlusAndPercent() throws Exception {
        server.first.add("{\"code\":100010104,\"msg\":\"timestamp expired\",\"data\":1500000000000}");
        ApiResult<String> result = new HeTHttpApi().postSync(AppGlobalHost.getHost(), "/v1/test/post",
                new HetParamsMerge().add("a", "1+1 = 100%").setPath("/v1/test/post").isHttps(false)
                        .sign(false).accessToken(false).timeStamp(true).getParams(),
                new TypeToken<ApiResult<String>>() {
                }.getType());

        assertEquals(0, result.getCode());
        assertEquals(2, server.bodies.size());
        String resent = server.bodies.get(1);
        assertTrue(resent, resent.contains("timestamp=15000000"));
        assertTrue(resent, resent.contains("a=1%2B1%20%3D%20100%25"));
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheRequestResent() throws Exception {
        AuthModel signedIn = new AuthModel();
        signedIn.setAccessToken("old-token");
        signedIn.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(signedIn);
        server.first.add("{\"code\":100010101,\"msg\":\"accessToken expired\"}");
        server.first.add("{\"code\":0,\"data\":{\"accessToken\":\"new-token\",\"refreshToken\":\"refresh-2\"}}");
        ApiResult<String> result = new HeTHttpApi().getSync(AppGlobalHost.getHost(), "/v1/user/get",
                new HetParamsMerge().setPath("/v1/user/get").isHttps(false)
                        .sign(false).accessToken(true).timeStamp(true).getParams(),
                new TypeToken<ApiResult<String>>() {
                }.getType());

        assertEquals(0, result.getCode());
        assertEquals(3, server.requests.size());
        assertTrue(server.lastRequest(), server.lastRequest().startsWith("GET /v1/user/get?"));
        assertTrue(server.lastRequest(), server.lastRequest().contains("accessToken=new-token"));
        assertEquals("refresh-2", TokenManager.getInstance().getAuthModel().getRefreshToken());
    }

    @Test
    public void rxdownloadCompletesOnceWithTheSavedFile() throws Exception {
        final List<String> events = new ArrayList<>();
        Api.getInstance().rxdownload(server.url() + "/files/tips.json", "downloads", new DownloadProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void onFailed(Throwable e) {
                events.add("failed " + e);
            }

            @Override
            public void onComplete(String path) {
                events.add("complete " + new File(path).getName());
            }
        });
        LoopbackServer.idleUntil(() -> !events.isEmpty());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("complete tips.json"), events);
    }

    @Test
    public void getParamValueLeavesTheHeldInstanceOnItsHost() {
        Api api = Api.getInstance();
        api.getParamValue();

        assertEquals(HttpUrl.get(server.url()).host(), api.reLogin("user", "secret").request().url().host());
    }

    @Test
    public void isLoginFollowsTheReplyCode() {
        assertTrue(Api.getInstance().isLogin());
        assertTrue(server.lastRequest(), server.lastRequest().startsWith("GET /v1/user/get"));

        server.body = "{\"code\":100010100,\"msg\":\"not signed in\"}";
        assertFalse(Api.getInstance().isLogin());
    }
}
