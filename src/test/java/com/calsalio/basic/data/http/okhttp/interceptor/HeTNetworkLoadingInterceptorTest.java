package com.calsalio.basic.data.http.okhttp.interceptor;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.http.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request whose path the screen asked a progress bar for shows the loading view while it runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HeTNetworkLoadingInterceptorTest {

    @Test
    public void loadingShowsOnlyForTheTaggedPath() throws Exception {
        final List<String> events = new ArrayList<>();
        NetworkLoadingListener listener = new NetworkLoadingListener() {
            @Override
            public Object showLoading(Activity activity, String message) {
                events.add("show " + message);
                return "handle";
            }

            @Override
            public void hideLoading(Object loading) {
                events.add("hide " + loading);
            }
        };
        HeTNetworkLoadingInterceptor interceptor = new HeTNetworkLoadingInterceptor(listener);
        OkHttpTag tag = new OkHttpTag("screen");
        tag.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        tag.setPath("/v1/user/update");
        tag.setShowMsg("Saving");
        tag.setNeedProgressBar(true);
        interceptor.setOkHttpTag(tag);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        try (LoopbackServer server = new LoopbackServer("{\"code\":0}")) {
            try (Response r = client.newCall(new Request.Builder().url(server.url() + "/v1/user/get").build()).execute()) {
                assertEquals(200, r.code());
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<String>(), events);

            try (Response r = client.newCall(new Request.Builder().url(server.url() + "/v1/user/update").build()).execute()) {
                assertEquals(200, r.code());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> expected = new ArrayList<>();
        expected.add("show Saving");
        expected.add("hide handle");
        assertEquals(expected, events);
    }
}
