/*
 * Runs QQ sign-in through the Tencent SDK and turns the result into a HetThirdLoginInfo for an
 * IHetThirdLogin callback. login opens the authorization page, and its listener passes the
 * returned JSON to handleAuthResult. That method loads the token and openid into the shared
 * Tencent instance, then fetchUserInfo reads the profile. The profile either yields only the
 * openid or goes to loginToServer to be bound on the server. The callback, the thirdIdOnly flag
 * and the listener live in fields between these asynchronous steps, and the hosting activity must
 * call onActivityResult after login so the SDK reaches the stored listener.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.CommunityConfig;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.biz.ThirdLoginApi;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * QQ 登录管理类
 */
public class QqLoginManager {

    /**
     * Created once in the constructor and used by every step: handleAuthResult writes the token
     * and openid into it, and fetchUserInfo and parseUserInfo read them back.
     */
    public Tencent tencent;
    /**
     * Permission scope requested from the authorization page in login.
     */
    private String scope = "get_simple_userinfo";
    /**
     * Saved by login so the later asynchronous SDK and server callbacks can report to it.
     */
    private IHetThirdLogin loginResult;
    /**
     * When true, fetchUserInfo hands back only the openid and no server binding is attempted.
     */
    private boolean thirdIdOnly = false;
    private ShareConfig shareConfig;
    private Activity activity;
    /**
     * Kept in a field because onActivityResult must give the SDK the same listener that login
     * passed to tencent.login.
     */
    private IUiListener uiListener;

    public QqLoginManager(Activity activity) {
        shareConfig = ShareConfig.getInstance();
        this.activity = activity;
        // The field is always null at this point, so the instance is created exactly when an app
        // id is configured.
        if (tencent == null && !TextUtils.isEmpty(shareConfig.getQqAppId())) {
            tencent = Tencent.createInstance(shareConfig.getQqAppId(), this.activity);
        }
    }

    /**
     * 执行授权
     */
    public void login(IHetThirdLogin loginResult, boolean thirdIdOnly) {
        // Fails with code -1 before the callback or flag are stored, so values from an earlier
        // login stay in the fields.
        if (TextUtils.isEmpty(shareConfig.getQqAppId())) {
            if (loginResult != null) {
                loginResult.queryError(-1, "the QQAppId  cannot be null!");
            }
            Logc.log("the QQAppId  cannot be null!!!", false);
            return;
        }
        this.loginResult = loginResult;
        this.thirdIdOnly = thirdIdOnly;
        // Each call builds a new listener and replaces the stored one, so onActivityResult always
        // routes to the most recent login's listener.
        uiListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // A null or empty JSON result counts as a failed login and is reported with code 0
                // and the failure text, without reaching handleAuthResult.
                if (o == null) {
                    if (QqLoginManager.this.loginResult != null) {
                        QqLoginManager.this.loginResult.queryError(0, activity.getResources().getString(R.string.three_login_failure));
                    }
                    return;
                }
                JSONObject jsonObject = (JSONObject) o;
                if (jsonObject != null && jsonObject.length() == 0) {
                    if (QqLoginManager.this.loginResult != null) {
                        QqLoginManager.this.loginResult.queryError(0, activity.getResources().getString(R.string.three_login_failure));
                    }
                    return;
                }
                handleAuthResult(jsonObject);
            }

            @Override
            public void onError(UiError uiError) {
                // SDK errors pass through with the SDK's own code and message.
                if (QqLoginManager.this.loginResult != null) {
                    QqLoginManager.this.loginResult.queryError(uiError.errorCode, uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                // 用户主动关闭授权页面
                if (QqLoginManager.this.loginResult != null) {
                    // Cancelling also reports code 0, so callers can tell cancel from failure only
                    // by the message text.
                    QqLoginManager.this.loginResult.queryError(0, activity.getResources().getString(R.string.three_login_cancel));
                }
            }
        };
        tencent.login(activity, scope, uiListener);
    }

    /**
     * 处理授权结果
     */
    public void handleAuthResult(JSONObject jsonObject) {
        try {
            // getString throws JSONException when a key is missing; the catch reports it as code
            // -1 with the exception message, and fetchUserInfo is skipped.
            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // The token is applied only when all three values are non-empty, but fetchUserInfo
            // runs either way with whatever token the Tencent instance already holds.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expires);
                tencent.setOpenId(openId);
            }
            fetchUserInfo();
        } catch (Exception e) {
            if (loginResult != null) {
                loginResult.queryError(-1, e.getMessage());
            }
        }
    }

    /**
     * 获取登录的用户信息
     */
    public void fetchUserInfo() {
        // getQQToken carries the token and openid set in handleAuthResult, so this call has to
        // follow it.
        UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject object = (JSONObject) o;
                Logc.log(object.toString(), false);
                HetThirdLoginInfo hetThirdLoginInfo = parseUserInfo(object);
                // Example: with thirdIdOnly true the callback gets getThirdIdSuccess(openid, "3")
                // and the server is never contacted; with false the same info goes to
                // loginToServer.
                if (thirdIdOnly) {
                    if (loginResult != null) {
                        // 只返回第三方ID
                        loginResult.getThirdIdSuccess(hetThirdLoginInfo.getOpenid(), "3");
                    }
                } else {
                    // 请求服务器
                    loginToServer(hetThirdLoginInfo);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (loginResult != null) {
                    loginResult.queryError(uiError.errorCode, uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the profile request is reported like cancelling authorization, with
                // code 0.
                if (loginResult != null) {
                    loginResult.queryError(0, activity.getResources().getString(R.string.three_login_cancel));
                }
            }
        });
    }

    /**
     * Binds the QQ openid on the server under login type "3" and maps the reply onto the
     * callback's methods.
     */
    private void loginToServer(final HetThirdLoginInfo hetThirdLoginInfo) {
        ThirdLoginApi.getInstance().bindThirdId(((CommunityConfig.AppInfo) null).appId,
                hetThirdLoginInfo.getOpenid(), "3",
                activity.getResources().getString(R.string.common_third_qq_logining), activity).subscribe(
                new Action1<ApiResult<AuthModel>>() {
                    @Override
                    public void call(ApiResult<AuthModel> authModelApiResult) {
                        // Code 0 means the binding exists: the type is saved in shared preferences
                        // under "loginType", and the returned AuthModel goes into the info and
                        // into TokenManager before notFirstLogin; the token is stored only when a
                        // callback is registered.
                        if (authModelApiResult.getCode() == 0) {
                            //登录成功保存授权信息
                            hetThirdLoginInfo.setType("3");
                            SharePreferencesUtil.putString(activity, "loginType", "3");
                            if (loginResult != null) {
                                hetThirdLoginInfo.setData(authModelApiResult.getData());
                                TokenManager.getInstance().setAuthModel(authModelApiResult.getData());
                                loginResult.notFirstLogin(hetThirdLoginInfo);
                            }
                        } else {
                            // Code 100010112 is reported through isFirstLogin with the reply data
                            // attached but no token stored in TokenManager; any other code goes to
                            // queryError with the server's code and message.
                            if (100010112 == authModelApiResult.getCode()) {
                                hetThirdLoginInfo.setType("3");
                                hetThirdLoginInfo.setData(authModelApiResult.getData());
                                SharePreferencesUtil.putString(activity, "loginType", "3");
                                loginResult.isFirstLogin(hetThirdLoginInfo);
                            } else {
                                if (loginResult != null) {
                                    loginResult.queryError(authModelApiResult.getCode(), authModelApiResult.getMsg());
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (loginResult != null) {
                            // A thrown ApiException carrying 100010112 is also treated as a first
                            // login, here without reply data; other ApiExceptions keep their code,
                            // and any other Throwable is reported as -1.
                            if (throwable instanceof ApiException) {
                                ApiException apiException = (ApiException) throwable;
                                if (100010112 == apiException.getCode()) {
                                    hetThirdLoginInfo.setType("3");
                                    SharePreferencesUtil.putString(activity, "loginType", "3");
                                    loginResult.isFirstLogin(hetThirdLoginInfo);
                                } else {
                                    loginResult.queryError(apiException.getCode(),
                                            throwable.getMessage());
                                }
                            } else {
                                loginResult.queryError(-1,
                                        throwable.getMessage());
                            }

                        }
                    }
                });
    }

    private HetThirdLoginInfo parseUserInfo(JSONObject jsonObject) {
        // getString throws at the first absent key, so every later field keeps its empty default;
        // for example, a missing nickname leaves gender and picture empty as well.
        String name = "";
        String sex = "";
        String head_pic = "";

        try {
            name = jsonObject.getString("nickname");
            sex = jsonObject.getString("gender");
            head_pic = jsonObject.getString("figureurl_qq_2");

        } catch (JSONException e) {
            Logc.error(e.getMessage());
        }
        HetThirdLoginInfo hetThirdLoginInfo = new HetThirdLoginInfo();
        hetThirdLoginInfo.setHeadimgurl(head_pic);
        hetThirdLoginInfo.setNickname(name);
        // Sex defaults to "1", and only a gender of "女" changes it to "2", so a missing or unknown
        // gender yields "1".
        hetThirdLoginInfo.setSex("1");
        if (sex.equals("男")) {
            hetThirdLoginInfo.setSex("1");
        } else if (sex.equals("女")) {
            hetThirdLoginInfo.setSex("2");
        }
        // Both openid and unionid come from the openid stored on the Tencent instance by
        // handleAuthResult, not from the profile JSON.
        hetThirdLoginInfo.setOpenid(tencent.getOpenId());
        hetThirdLoginInfo.setUnionid(tencent.getOpenId());
        return hetThirdLoginInfo;
    }

    /**
     * 将授权页面的返回结果交给腾讯 SDK 处理
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        返回的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying request code 11101 are forwarded to the SDK; all others are
        // ignored here.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

}
