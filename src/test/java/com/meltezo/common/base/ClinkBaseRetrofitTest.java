package com.meltezo.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The progress bar of a request shows on the activity that the caller named for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ClinkBaseRetrofitTest {

    interface Api {
    }

    @Test
    public void theProgressShowsOnTheActivitySetLast() throws Exception {
        final List<Activity> shownOn = new ArrayList<>();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        try (LoopbackServer server = new LoopbackServer("{\"code\":0}")) {
            OkHttpManager.release();
            RetrofitManager.release();
            AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
            OkHttpManager.addNetworkLoadingListener(new NetworkLoadingListener() {
                @Override
                public Object showLoading(Activity activity, String message) {
                    shownOn.add(activity);
                    return null;
                }

                @Override
                public void hideLoading(Object loading) {
                }
            });
            ClinkBaseRetrofit<Api> model = new ClinkBaseRetrofit<Api>() {
            };
            model.setContext(first);
            model.getRetrofit(Api.class);
            model.setActivity(second, "/v1/clink/list");

            OkHttpClient client = (OkHttpClient) RetrofitManager.getRetrofit().callFactory();
            try (Response r = client.newCall(new Request.Builder().url(server.url() + "/v1/clink/list").build()).execute()) {
                assertEquals(200, r.code());
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            OkHttpManager.release();
            RetrofitManager.release();
        }
        assertEquals(1, shownOn.size());
        assertSame(second, shownOn.get(0));
    }
}
