package com.calsalio.sleep.dolphin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.cloud.CloudStandIn;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.feed.activity.TagGuideActivity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.calsalio.sleep.dolphin.view.dialog.ActivityDialog;
import com.calsalio.sleepplanmodule.view.activity.SleepPlanMainActivity;
import com.google.gson.JsonObject;
import com.zalrivia.library.basecore.BaseCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The launcher with a stored token: it starts when no current user is stored yet, and a sign-in
 * of a user without a type still leads to the tag guide when the cloud has no labels for them;
 * Home's schedule card follows a sign-in or sign-out made on another tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DolphinMainActivitySignedInTest {

    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0,\"data\":[]}");
        OkHttpManager.release();
        RetrofitManager.release();
        AppNetDelegate.initOkHttps(app);
        AppGlobalHost.setHostHttp(server.url());
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        auth.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(auth);
    }

    @After
    public void tearDown() {
        // the basic library keeps the application and its cache; later tests bring their own
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", null);
        ReflectionHelpers.setStaticField(AppDelegate.class, "appAcache", null);
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
    }

    @Test
    public void startsWithATokenButNoUser() {
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(UserInfoManager.getInstance().getCurrentUser());
        assertNotNull(activity.findViewById(com.calsalio.sleep.dolphin.R.id.rb_home));
    }

    @Test
    public void homeSleepCardShowsTheNightsDuration() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            BaseCore.helper().changeHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
            activity.findViewById(R.id.rb_home).performClick();
            LoopbackServer.idleUntil(() -> activity.findViewById(R.id.tv_home_sleep_time) != null
                    && ((TextView) activity.findViewById(R.id.tv_home_sleep_time)).length() > 0);

            // the stand-in's night of 460 minutes, in the units that the duration formatter writes
            assertEquals("Duration  7小时40分钟",
                    ((TextView) activity.findViewById(R.id.tv_home_sleep_time)).getText().toString());
        }
    }

    @Test
    public void homeScheduleCardFollowsASignInAndOutOnAnotherTab() throws Exception {
        TokenManager.getInstance().clearAuth();
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            BaseCore.helper().changeHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
            activity.findViewById(R.id.rb_my).performClick();
            AuthModel auth = new AuthModel();
            auth.setAccessToken("token-2");
            TokenManager.getInstance().setAuthModel(auth);
            assertEquals(SleepPlanMainActivity.class.getName(), tapScheduleCardOnHome(activity));

            activity.findViewById(R.id.rb_my).performClick();
            TokenManager.getInstance().clearAuth();
            assertEquals(HetLoginActivity.class.getName(), tapScheduleCardOnHome(activity));
        }
    }

    private String tapScheduleCardOnHome(DolphinMainActivity activity) {
        activity.findViewById(R.id.rb_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.dp_home_schedule_root).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }

    @Test
    public void signInOfAUserWithoutATypeOpensTheTagGuide() throws Exception {
        SharePreferencesUtil.putBoolean(app, "on_resume_to_start_label_activity_flag", true);
        DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("10086");
        UserInfoManager.getInstance().setCurrentUser(user);
        // login_success events within two seconds of the last one are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        RxBus.getInstance().post("login_success", "");
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull(server.requests.toString(), next);
        assertEquals(TagGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thePopupOfAPlainWebPageOpensItOnATap() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            // the cloud's popup links to a web page that is no activity: no activity id, none in the link
            JsonObject popup = ReflectionHelpers.<JsonObject>getField(cloud, "data").getAsJsonObject("api")
                    .getAsJsonObject("/app/it/zalrivia/popup/window/getPopupWindow");
            popup.remove("activityId");
            popup.addProperty("skipUrl", "{files}/h5/page/index.html");
            BaseCore.helper().changeHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            // the user has seen the Sleep tab's guide before, so the popup comes at the start
            SharePreferencesUtil.putBoolean(app, "tag_is_first_open_scene_fragment", true);
            DolphinMainActivity activity = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
            LoopbackServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ActivityDialog);
            while (shadowOf(activity).getNextStartedActivity() != null) {
            }

            ShadowDialog.getLatestDialog().findViewById(R.id.sv_cover).performClick();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(),
                    app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        }
    }
}
