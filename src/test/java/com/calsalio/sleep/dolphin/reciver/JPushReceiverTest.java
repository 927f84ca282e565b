package com.calsalio.sleep.dolphin.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.sleep.dolphin.manager.notification.MessageDetailGetService;
import com.calsalio.sleep.dolphin.manager.notification.MessageDetailManager;
import com.calsalio.sleep.dolphin.view.activity.MyWebViewActivity;
import com.zalrivia.library.basecore.http.api.BaseApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * A push notification that the user opens, carrying a messageId: the app fetches the message
 * through MessageDetailGetService and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class JPushReceiverTest {

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer("{\"code\":0,\"data\":{\"messageId\":7,\"title\":\"Tonight's tip\","
                + "\"description\":\"http://127.0.0.1/tip.html\"}}");
        OkHttpManager.release();
        BaseApi.release();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        // the manager keeps the first context it is given
        ReflectionHelpers.setStaticField(MessageDetailManager.class, "instance", null);
        AppNetDelegate.initOkHttps(RuntimeEnvironment.getApplication());
        AppGlobalHost.setHostHttp(server.url());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
    }

    @Test
    public void anOpenedNotificationFetchesItsMessageAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStartedActivity() != null) {
            // what the start and earlier screens opened
        }
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.addCategory(app.getPackageName());
        push.setPackage(app.getPackageName());
        push.putExtra("cn.jpush.android.EXTRA", "{\"messageId\":\"7\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        Intent fetch = shadowOf(app).getNextStartedService();
        assertNotNull(fetch);
        ResolveInfo info = app.getPackageManager().resolveService(fetch, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull(fetch + " resolves to nothing", info);
        Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), fetch)
                .create().startCommand(0, 1).get();
        Intent page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(server.requests.toString(), server.lastRequest().contains("/app/it/zalrivia/message/get"));
        assertNotNull(page);
        assertEquals(MyWebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(page, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        assertEquals("Tonight's tip", page.getStringExtra("passContent"));
    }

    @Test
    public void theFetchServiceRestartedByTheSystemStopsItself() {
        // a sticky service that the system starts again after killing the process gets no intent
        MessageDetailGetService service = Robolectric.buildService(MessageDetailGetService.class).create().get();
        service.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
