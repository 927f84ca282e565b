package com.calsalio.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.http.LoopbackServer;
import com.calsalio.communitybase.ApiServiceFactory;
import com.calsalio.communitybase.WxAuthManager;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.biz.SinaErrorInterceptor;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.callback.ThirdLoginCallback;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Third-party sign-in: without the WeChat app or a reachable QQ the caller is told it failed and
 * nothing logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdLoginTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareConfig config = ShareConfig.getInstance();
        config.setWxAppId("wx0000000000000000");
        config.setWxAppSecret("secret");
        config.setQqAppId(null);
    }

    @Test
    public void weChatLoginWithoutTheAppFails() {
        RecordingLogin login = new RecordingLogin();

        ThirdLoginManager.getInstance().login(activity, login);

        assertEquals(Integer.valueOf(0), login.errorCode);
        assertEquals("\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1", login.errorMessage);
        assertFalse(login.loggedIn);
    }

    @Test
    public void bindModeHearsTheSameFailure() {
        final String[] failure = new String[1];
        ThirdLoginManager manager = ThirdLoginManager.getInstance();
        manager.setBindMode(true);
        manager.login(activity, new ThirdLoginCallback() {
            @Override
            public void onLoginInfo(HetThirdLoginInfo hetThirdLoginInfo) {
            }

            @Override
            public void onUserInfo(HetThirdLoginInfo hetThirdLoginInfo) {
            }

            @Override
            public void onLoginFailed(int code, String message) {
                failure[0] = message;
            }

            @Override
            public void onAuthorized(String code, String token) {
                failure[0] = "authorized";
            }

            @Override
            public void onTokenReceived(String code, String token) {
            }
        });
        manager.setBindMode(false);

        assertEquals("\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1", failure[0]);
    }

    @Test
    public void qqLoginNeedsTheAppIdAndReportsAnUnreachableQq() {
        RecordingLogin withoutId = new RecordingLogin();
        new QqLoginManager(activity).login(withoutId, false);
        assertEquals(Integer.valueOf(-1), withoutId.errorCode);

        ShareConfig.getInstance().setQqAppId("1000000");
        RecordingLogin login = new RecordingLogin();
        new QqLoginManager(activity).login(login, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(Tencent.ERROR_QQ_UNAVAILABLE), login.errorCode);
        assertFalse(login.loggedIn);
        assertNull(login.thirdId);
    }

    @Test
    public void anExpiredWeChatTokenIsRetriedWithTheNewOne() throws Exception {
        ReflectionHelpers.setStaticField(AppDelegate.class, "app", RuntimeEnvironment.getApplication());
        WXAuthModel old = new WXAuthModel();
        old.setAccess_token("token-1");
        old.setRefresh_token("refresh-1");
        WxAuthManager.getInstance().setAuthModel(old);
        Map<String, Retrofit> retrofits = ReflectionHelpers.getField(ApiServiceFactory.getInstance(), "retrofits");
        try (LoopbackServer weChat = new LoopbackServer("{\"nickname\":\"Jon\"}")) {
            weChat.first.add("{\"errorCode\":42001,\"errorMsg\":\"access_token expired\"}");
            weChat.first.add("{\"access_token\":\"token-2\",\"refresh_token\":\"refresh-2\",\"openid\":\"o1\"}");
            retrofits.put(ApiServiceFactory.WX_HOST, new Retrofit.Builder().baseUrl(weChat.url() + "/")
                    .addConverterFactory(GsonConverterFactory.create()).build());
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SinaErrorInterceptor()).build();

            try (Response response = client.newCall(new Request.Builder()
                    .url(weChat.url() + "/sns/userinfo?access_token=token-1&openid=o1").build()).execute()) {
                assertEquals("{\"nickname\":\"Jon\"}", response.body().string());
            }
            assertEquals("GET /sns/userinfo?access_token=token-2&openid=o1", weChat.lastRequest());
        } finally {
            retrofits.remove(ApiServiceFactory.WX_HOST);
        }
    }

    private static class RecordingLogin implements IHetThirdLogin {
        Integer errorCode;
        String errorMessage;
        String thirdId;
        boolean loggedIn;

        @Override
        public void getThirdIdSuccess(String thirdId, String type) {
            this.thirdId = thirdId;
        }

        @Override
        public void isFirstLogin(HetThirdLoginInfo infoBean) {
            loggedIn = true;
        }

        @Override
        public void notFirstLogin(HetThirdLoginInfo infoBean) {
            loggedIn = true;
        }

        @Override
        public void queryError(int code, String message) {
            errorCode = code;
            errorMessage = message;
        }
    }
}
