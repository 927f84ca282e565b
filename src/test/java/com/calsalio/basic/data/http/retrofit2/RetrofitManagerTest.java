package com.calsalio.basic.data.http.retrofit2;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.http.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each Retrofit keeps the tag it was made with, whatever tags later callers bring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class RetrofitManagerTest {

    @Test
    public void aLaterCallersTagLeavesTheEarlierOnesLoading() throws Exception {
        final List<String> events = new ArrayList<>();
        try (LoopbackServer server = new LoopbackServer("{\"code\":0}")) {
            OkHttpManager.release();
            RetrofitManager.release();
            AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
            AppGlobalHost.setHostHttp(server.url());
            OkHttpManager.addNetworkLoadingListener(new NetworkLoadingListener() {
                @Override
                public Object showLoading(Activity activity, String message) {
                    events.add("show " + message);
                    return "handle";
                }

                @Override
                public void hideLoading(Object loading) {
                    events.add("hide " + loading);
                }
            });
            OkHttpTag saving = new OkHttpTag("screen");
            saving.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
            saving.setPath("/v1/user/update");
            saving.setShowMsg("Saving");
            saving.setNeedProgressBar(true);
            Retrofit screen = RetrofitManager.getRetrofit(saving);
            RetrofitManager.getRetrofit(new OkHttpTag("other"));

            OkHttpClient client = (OkHttpClient) screen.callFactory();
            try (Response r = client.newCall(new Request.Builder().url(server.url() + "/v1/user/update").build()).execute()) {
                assertEquals(200, r.code());
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            OkHttpManager.release();
            RetrofitManager.release();
        }
        assertEquals(Arrays.asList("show Saving", "hide handle"), events);
    }
}
