/*
 * Runs Sina Weibo sign-in through the Weibo SDK's SsoHandler, with the manager itself acting as
 * the WeiboAuthListener. login checks the app key, stores the callback and starts authorization.
 * onComplete checks the parsed token and passes the raw token and uid to queryUserInfo, which
 * fetches the profile from USER_SHOW_URL. The profile becomes a HetThirdLoginInfo, and then either
 * only the uid is returned or loginToServer binds the id on the server. The callback and the
 * thirdIdOnly flag live in fields shared by these asynchronous steps, and every failure ends in
 * queryError.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.CommunityConfig;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.biz.ThirdLoginApi;
import com.calsalio.thirdlogin.callback.ApiErrorSubscriber;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 新浪微博登陆管理类
 */

public class SinaLoginManager implements WeiboAuthListener {

    /**
     * Login type tag sent to the server, saved under "loginType" and passed to getThirdIdSuccess.
     */
    private static final String SINA_LOGIN_TYPE = "2";


    /**
     * Set by login; the auth callbacks and server handlers all report to it, so login must run
     * before any of them fire.
     */
    private IHetThirdLogin listener;

    /**
     * Written only by parseUserJson: 1 for a gender of "m", otherwise 2.
     */
    private int sexType = 1;
    /**
     * Holds the token parsed in onComplete; only its isSessionValid result is read, and the raw
     * string from the bundle is what goes to queryUserInfo.
     */
    private Oauth2AccessToken accessToken;
    /**
     * Permission list given to AuthInfo in the constructor.
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    /**
     * This field and the next three are filled only by parseUserJson from the Weibo user JSON.
     */
    private String openId;
    private String nickname;
    private String avatarUrl;
    private String location;
    /**
     * Endpoint passed to fetchSinaUserInfo in queryUserInfo.
     */
    public static final String USER_SHOW_URL = "https://api.weibo.com/2/users/show.json";
    /**
     * Persists between calls: the one-argument login does not reset it, so it keeps the value from
     * the last two-argument call, or the default false.
     */
    private boolean thirdIdOnly = false;
    /**
     * The default stays unless the constructor receives a non-empty value.
     */
    public String loginSource = "clife_sina_login";

    private Activity activity;

    private ShareConfig shareConfig;

    private AuthInfo authInfo;

    private SsoHandler ssoHandler;


    public SinaLoginManager(Activity activity, String loginSource) {
        if (!TextUtils.isEmpty(loginSource)) {
            this.loginSource = loginSource;
        }


        this.activity = activity;
        shareConfig = ShareConfig.getInstance();
        // AuthInfo and SsoHandler exist only when an app key is configured; login checks the same
        // key before using ssoHandler.
        if (!TextUtils.isEmpty(shareConfig.getWeiboAppKey())) {
            authInfo = new AuthInfo(this.activity, shareConfig.getWeiboAppKey(),
                    shareConfig.getRedirectUrl(), WEIBO_SCOPE);
            ssoHandler = new SsoHandler(this.activity, authInfo);
        }

    }

    @Override
    public void onCancel() {
        // A cancelled authorization is reported as code 0 with the cancel text.
        listener.queryError(0, activity.getResources().getString(R.string.three_login_cancel_auth));
    }

    @Override
    public void onComplete(Bundle bundle) {
        // 从 Bundle 中解析 Token
        accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        // This local accessToken hides the field: the field holds the parsed token object, while
        // this string is the raw value from the bundle.
        String uid = bundle.getString("uid");
        String accessToken = bundle.getString("access_token");
        if (this.accessToken.isSessionValid()) {
            // 获取用户信息
            queryUserInfo(accessToken, uid);
        } else {
            // Example: an invalid session with code "5" reports error code 5 and the failure text
            // followed by "Obtained the code: 5"; with no code, the error code is 0 and the text
            // is unchanged.
            String code = bundle.getString("code");
            String message = activity.getResources().getString(R.string.sina_auth_failure);
            if (!TextUtils.isEmpty(code)) {
                message = message + "Obtained the code: " + code;
            }
            listener.queryError(TextUtils.isEmpty(code) ? 0 : Integer.valueOf(code), message);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // SDK exceptions are reported with code 0 and the exception message.
        listener.queryError(0, e.getMessage());
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * Replaces the handler that login uses to start authorization.
     */
    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    /**
     * 执行授权
     */
    public void login(IHetThirdLogin loginResult) {
        // Fails with -1 before ssoHandler is touched, since it is only built when an app key
        // exists; the callback is not stored in that case.
        if (TextUtils.isEmpty(shareConfig.getWeiboAppKey())) {
            if (loginResult != null)
                loginResult.queryError(-1, "the sinaWeibo AppId cannot be null!");
            Logc.log("the sinaWeibo AppId  cannot be null!!!", false);
            return;
        }
        this.listener = loginResult;
        // Passes this object as the WeiboAuthListener, so results arrive in onComplete, onCancel
        // and onWeiboException.
        ssoHandler.authorize(this);
    }


    public void login(IHetThirdLogin loginResult, boolean thirdIdOnly) {
        // The flag is set before delegating so that the asynchronous steps started by login see
        // it.
        this.thirdIdOnly = thirdIdOnly;
        login(loginResult);
    }

    private void queryUserInfo(String accessToken, final String uid) {
        // ApiErrorSubscriber delivers API failures through onApiError with a display message, and
        // onNext handles the parsed profile.
        ThirdLoginApi.getInstance().fetchSinaUserInfo(USER_SHOW_URL, accessToken, uid, activity.getResources().getString(R.string.common_third_sina_logining), activity).subscribe(new ApiErrorSubscriber<SinaUserInfo>() {
            @Override
            protected void onApiError(ApiException e) {
                Logc.log("===========" + e.getDisplayMessage(), false);
                if(listener!=null){
                    listener.queryError(e.getCode(),e.getDisplayMessage());
                }
            }

            @Override
            public void onNext(SinaUserInfo sinaUserInfo) {
                // A null profile produces no callback at all.
                if(sinaUserInfo!=null){
                    Logc.log("==========onNext", false);
                    HetThirdLoginInfo hetThirdLoginInfo = convertUserInfo(sinaUserInfo);
                    if(thirdIdOnly){//只返回第三方ID
                        // In id-only mode the uid from the auth bundle is returned, not the idstr
                        // from the profile, and no server binding happens.
                        listener.getThirdIdSuccess(uid,SINA_LOGIN_TYPE);
                    }else{
                        loginToServer(hetThirdLoginInfo);
                    }

                }
            }
        });
    }

    /**
     * Maps the Weibo profile onto the shared login info, using idstr as both openid and unionid.
     */
    private HetThirdLoginInfo convertUserInfo(SinaUserInfo sinaUserInfo) {
        HetThirdLoginInfo hetThirdLoginInfo = new HetThirdLoginInfo();
        hetThirdLoginInfo.setType(SINA_LOGIN_TYPE);
        String sex = sinaUserInfo.getGender();
        // "m" gives "1" and "f" gives "2"; any other gender leaves sex unset, whereas
        // parseUserJson maps it to 2.
        if ("m".equals(sex)) {
            hetThirdLoginInfo.setSex("1");
        } else if ("f".equals(sex)) {
            hetThirdLoginInfo.setSex("2");
        }
        hetThirdLoginInfo.setCity(sinaUserInfo.getCity());
        hetThirdLoginInfo.setHeadimgurl(sinaUserInfo.getProfile_image_url());
        hetThirdLoginInfo.setNickname(sinaUserInfo.getScreen_name());
        hetThirdLoginInfo.setOpenid(sinaUserInfo.getIdstr());
        hetThirdLoginInfo.setProvince(sinaUserInfo.getProvince());
        hetThirdLoginInfo.setUnionid(sinaUserInfo.getIdstr());
        return hetThirdLoginInfo;
    }



    /**
     * Binds the Weibo id on the server under SINA_LOGIN_TYPE and routes the reply along the same
     * branches as the QQ flow.
     */
    private void loginToServer(final HetThirdLoginInfo hetThirdLoginInfo) {

        ThirdLoginApi.getInstance().bindThirdId(((CommunityConfig.AppInfo) null).appId,
                hetThirdLoginInfo.getOpenid()
                , SINA_LOGIN_TYPE, activity.getResources().getString(R.string.common_third_sina_logining), activity)
                .subscribe(new Action1<ApiResult<AuthModel>>() {
                    @Override
                    public void call(final ApiResult<AuthModel> authModelApiResult) {
                        // Code 0: the login type is saved, the AuthModel is attached and stored in
                        // TokenManager, then notFirstLogin is called.
                        if (authModelApiResult.getCode() == 0) {
                            //登录成功保存授权信息
                            hetThirdLoginInfo.setType(SINA_LOGIN_TYPE);
                            SharePreferencesUtil.putString(activity, "loginType", SINA_LOGIN_TYPE);
                            hetThirdLoginInfo.setData(authModelApiResult.getData());
                            TokenManager.getInstance().setAuthModel(authModelApiResult.getData());
                            listener.notFirstLogin(hetThirdLoginInfo);

                        } else {
                            // Code 100010112 goes to isFirstLogin with the reply data but no
                            // stored token; other codes go to queryError with the server's
                            // message.
                            if (100010112 == authModelApiResult.getCode()) {
                                hetThirdLoginInfo.setType(SINA_LOGIN_TYPE);
                                hetThirdLoginInfo.setData(authModelApiResult.getData());
                                SharePreferencesUtil.putString(activity, "loginType", SINA_LOGIN_TYPE);
                                listener.isFirstLogin(hetThirdLoginInfo);
                            } else {
                                Logc.log("*********sina query error*********", false);
                                listener.queryError(authModelApiResult.getCode(),
                                        authModelApiResult.getMsg());
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.log("*********sina query error*********", false);
                        // Fully qualified because the imported ApiException is the thirdlogin
                        // model class used in queryUserInfo, while errors here are checked against
                        // the retrofit2 type.
                        if (throwable instanceof com.calsalio.basic.data.http.retrofit2.exception.ApiException) {
                            com.calsalio.basic.data.http.retrofit2.exception.ApiException apiException = (com.calsalio.basic.data.http.retrofit2.exception.ApiException) throwable;
                            // A thrown 100010112 also means a first login, here without reply
                            // data; any Throwable that is not this ApiException is reported as -1.
                            if (100010112 == apiException.getCode()) {
                                hetThirdLoginInfo.setType(SINA_LOGIN_TYPE);
                                SharePreferencesUtil.putString(activity, "loginType", SINA_LOGIN_TYPE);
                                listener.isFirstLogin(hetThirdLoginInfo);
                            } else {
                                listener.queryError(apiException.getCode(), throwable.getMessage());
                            }

                        } else {
                            listener.queryError(-1,
                                    throwable.getMessage());
                        }
                    }
                });

    }

    private HetThirdLoginInfo parseUserJson(String response) {
        JSONObject user = null;
        try {
            user = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        openId = user.optString("idstr");
        nickname = user.optString("name");
        avatarUrl = user.optString("avatar_hd");
        // An avatar URL ending in "0/0" or "0/1" is replaced with an empty string.
        if (avatarUrl.endsWith("0/0") || avatarUrl.endsWith("0/1")) {
            avatarUrl = "";
        }
        String sex = user.optString("gender");
        location = user.optString("location");
        // Any gender other than "m", including a missing one, becomes 2.
        if ("m".equals(sex)) {
            sexType = 1;
        } else {
            sexType = 2;
        }

        Logc.i("新浪微博：" + "response:" + response);

        HetThirdLoginInfo hetThirdLoginInfo = new HetThirdLoginInfo();
        hetThirdLoginInfo.setOpenid(openId);
        hetThirdLoginInfo.setType(SINA_LOGIN_TYPE);
        hetThirdLoginInfo.setNickname(nickname);
        hetThirdLoginInfo.setHeadimgurl(avatarUrl);
        hetThirdLoginInfo.setCity(location);
        hetThirdLoginInfo.setSex(sexType + "");
        // In id-only mode the openId is also reported through getThirdIdSuccess before the info is
        // returned.
        if(thirdIdOnly){//只返回第三方ID
            listener.getThirdIdSuccess(openId,SINA_LOGIN_TYPE);
        }
        return hetThirdLoginInfo;

    }

    private void queryUserDetails(String accessToken, String uid) {
    }
}
