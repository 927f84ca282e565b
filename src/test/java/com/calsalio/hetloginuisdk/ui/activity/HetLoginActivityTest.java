package com.calsalio.hetloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calsalio.sleep.dolphin.view.RoutesFromLauncherTest.opened;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.cloud.CloudStandIn;
import com.calsalio.communitybase.HostConfig;
import com.calsalio.hetloginbizsdk.manager.login.LoginManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserNicknameActivity;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.share.utils.ShareConfigLoader;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.activity.SettingsActivity;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.ItemView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;

/**
 * Sign-in: the login screen from the Mine tab offers the modes its config file names, the cloud
 * stand-in's account signs in and another password shows the app's error, WeChat sign-in on a phone
 * without WeChat says so, a third-party sign-in that cannot start ends as a failure, a confirmed QR
 * sign-in closes its page, a signed-in user's nickname is saved from the user info screen, whose height
 * picker opens for a profile with no height, and the password is changed from Settings' Account
 * security (a wrong current one is refused) and signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HetLoginActivityTest {

    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{\"code\":0}");
        OkHttpManager.release();
        RetrofitManager.release();
        AppNetDelegate.initOkHttps(app);
        AppGlobalHost.setHostHttp(server.url());
    }

    @After
    public void tearDown() {
        UserInfoManager.getInstance().clearUser();
        // the basic library keeps the application and its cache; later tests bring their own
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", null);
        ReflectionHelpers.setStaticField(AppDelegate.class, "appAcache", null);
        server.close();
        OkHttpManager.release();
        RetrofitManager.release();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the Mine tab's account header and builds the screen it starts. */
    private HetLoginActivity openLogin() {
        return openFromMineHeader(HetLoginActivity.class);
    }

    private <T extends Activity> T openFromMineHeader(Class<T> type) {
        DolphinMainActivity main = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.calsalio.sleep.dolphin.R.id.rb_my).performClick();
        main.findViewById(com.calsalio.sleep.dolphin.R.id.ll_slide_menu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The share library's config load, as ShareManager2.Builder starts it, run to its end. */
    private void loadConfig() throws Exception {
        ReflectionHelpers.setStaticField(ShareConfigLoader.class, "instance", null);
        ShareConfigLoader loader = ShareConfigLoader.getInstance(app);
        loader.loadConfigAsync();
        ((ExecutorService) ReflectionHelpers.getField(loader, "executor")).submit(() -> { }).get();
    }

    @Test
    public void codeSignInIsOfferedAsTheConfigFileSays() throws Exception {
        loadConfig();

        HetLoginActivity login = openLogin();

        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_switch_login_mode).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_sms_login).getVisibility());
    }

    @Test
    public void signsInWithTheCloudsAccountOnly() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            BaseCore.helper().changeHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            HetLoginActivity login = openLogin();

            signIn(login, "wrong123");
            String error = login.getString(R.string.login_error_code_100021500);
            for (int i = 0; i < 50 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
                idle();
            }
            assertEquals(error, ShadowToast.getTextOfLatestToast());
            assertFalse(TokenManager.getInstance().isLogin());

            signIn(login, "sleep123");
            for (int i = 0; i < 50 && !login.isFinishing(); i++) {
                idle();
            }
            assertTrue(login.isFinishing());
            assertTrue(TokenManager.getInstance().isLogin());
        }
    }

    @Test
    public void changesThePasswordFromAccountSecurity() throws Exception {
        try (CloudStandIn cloud = new CloudStandIn(CloudStandIn.folder(), 0)) {
            BaseCore.helper().changeHost(cloud.host());
            HostConfig.setHost(cloud.host());
            OkHttpManager.setCertificates(cloud.certificate());
            HetLoginActivity login = openLogin();
            signIn(login, "sleep123");
            LoopbackServer.idleUntil(login::isFinishing);
            DolphinMainActivity main = Robolectric.buildActivity(DolphinMainActivity.class).setup().get();
            main.findViewById(com.calsalio.sleep.dolphin.R.id.rb_my).performClick();
            main.findViewById(com.calsalio.sleep.dolphin.R.id.tv_setting).performClick();
            Activity settings = opened(main, SettingsActivity.class);
            settings.findViewById(com.calsalio.sleep.dolphin.R.id.btn_account_safe).performClick();
            Activity safe = opened(settings, HetAccountSafeActivity.class);
            LoopbackServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // the loading dialog closes on the stand-in's bound accounts and user
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("138****0000", ((ItemView) safe.findViewById(R.id.account_safe_mobile)).getRightText());

            safe.findViewById(R.id.accountsafe_changepwd).performClick();
            Activity change = opened(safe, ChangePwdActivity.class);
            ((CommonEditText) change.findViewById(R.id.change_pwd_older)).setText("wrong123");
            ((CommonEditText) change.findViewById(R.id.change_pwd_new)).setText("sleep456");
            change.findViewById(R.id.change_pwd_submit).performClick();
            TextView error = change.findViewById(R.id.change_pwd_result);
            LoopbackServer.idleUntil(() -> error.length() > 0);
            assertEquals(change.getString(R.string.login_error_code_100021500), error.getText().toString());
            ((CommonEditText) change.findViewById(R.id.change_pwd_older)).setText("sleep123");
            change.findViewById(R.id.change_pwd_submit).performClick();
            LoopbackServer.idleUntil(change::isFinishing);
            assertTrue(change.isFinishing());

            // the stand-in took the new password: it signs in
            LoginManager.logout();
            HetLoginActivity again = openLogin();
            signIn(again, "sleep456");
            LoopbackServer.idleUntil(again::isFinishing);
            assertTrue(again.isFinishing());
        }
    }

    private static void signIn(Activity login, String password) {
        // the login config, once loaded, opens the screen in SMS mode: switch to the password form
        if (login.findViewById(R.id.ll_sms_login).isShown()) {
            login.findViewById(R.id.tv_switch_login_mode).performClick();
        }
        ((CommonEditText) login.findViewById(R.id.et_input_account_login)).setText("sleeper@example.com");
        ((CommonEditText) login.findViewById(R.id.et_input_pass_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void theUserInfoScreenSavesANicknameAndRefusesABlankOne() throws Exception {
        server.signIn(app);
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u1");
        user.setUserName("Sleeper");
        user.setSex("1");
        user.setBirthday("1990-01-01");
        user.setHeight("170");
        user.setWeight("60000");
        user.setCity("Hangzhou");
        UserInfoManager.getInstance().setCurrentUser(user);
        HetUserInfoActivity info = openFromMineHeader(HetUserInfoActivity.class);
        info.findViewById(R.id.itemview_nickname).performClick();
        UserNicknameActivity nickname = Robolectric.buildActivity(UserNicknameActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        CommonEditText edit = nickname.findViewById(R.id.et_set_nickname);

        edit.setText("  ");
        nickname.findViewById(R.id.right_text).performClick();
        assertEquals(nickname.getString(R.string.user_info_nackname_empty), ShadowToast.getTextOfLatestToast());

        edit.setText("Night Owl");
        nickname.findViewById(R.id.right_text).performClick();
        LoopbackServer.idleUntil(nickname::isFinishing);

        assertEquals(1, server.bodiesOf("POST /v1/user/update").size());
        assertTrue(server.bodiesOf("POST /v1/user/update").get(0).contains("userName=Night%20Owl"));
        assertEquals("Night Owl", UserInfoManager.getInstance().getCurrentUser().getUserName());
    }

    @Test
    public void theHeightPickerOpensForAProfileWithNoHeight() throws Exception {
        server.signIn(app);
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("u1");
        user.setUserName("Sleeper");
        UserInfoManager.getInstance().setCurrentUser(user);
        server.body = "{\"code\":0,\"data\":{\"userId\":\"u1\",\"userName\":\"Night Owl\"}}";
        HetUserInfoActivity info = openFromMineHeader(HetUserInfoActivity.class);
        ItemView nickname = info.findViewById(R.id.itemview_nickname);
        LoopbackServer.idleUntil(() -> "Night Owl".equals(nickname.getRightText()));

        info.findViewById(R.id.itemview_height).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatWithoutTheAppSaysItIsNotInstalled() throws Exception {
        loadConfig();
        HetLoginActivity login = openLogin();
        assertTrue(login.findViewById(R.id.iv_third_wx).isShown());

        login.findViewById(R.id.iv_third_wx).performClick();
        idle();

        // the WeChat SDK finds no WeChat app: ThirdLoginManager's message, "you have not installed WeChat"
        assertEquals("\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1",
                ShadowToast.getTextOfLatestToast());
        assertEquals(202, shadowOf(login).getResultCode());
    }

    @Test
    public void weiboWithoutItsKeyEndsTheSignIn() throws Exception {
        loadConfig();
        ShareConfig.getInstance().setWeiboAppKey(null);
        HetLoginActivity login = openLogin();
        assertTrue(login.findViewById(R.id.iv_third_wb).isShown());

        login.findViewById(R.id.iv_third_wb).performClick();
        idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(202, shadowOf(login).getResultCode());
    }

    @Test
    public void confirmedQrSignInClosesThePage() throws Exception {
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        auth.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(auth);
        Bundle bundle = new Bundle();
        bundle.putString("uuid", "uuid-1");
        Intent intent = new Intent(app, HetQrLoginVerifyActivity.class).putExtras(bundle);
        Activity verify = Robolectric.buildActivity(HetQrLoginVerifyActivity.class, intent).setup().get();

        verify.findViewById(R.id.btn_qr_login).performClick();
        for (int i = 0; i < 100 && !verify.isFinishing(); i++) {
            idle();
        }

        assertTrue(server.requests.toString(), server.requests.toString().contains("uuid-1")
                || server.bodies.toString().contains("uuid-1"));
        assertEquals(app.getString(R.string.het_qr_scan_login_verify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
    }
}
