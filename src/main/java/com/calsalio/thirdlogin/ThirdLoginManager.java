/*
 * Runs WeChat OAuth login for the app: login checks the activity and the app id and secret held in
 * the shared ShareConfig, then registers an IWXAPI and sends a SendAuth request carrying SCOPE and
 * wxState. The WeChat entry activity must pass the reply to onWeixinAuthResp, which on success
 * trades the code for an access token, then fetches the user profile, then either reports the
 * union id (silent mode) or binds the union id on the app's own server. The steps share state
 * through the singleton's fields: loginCallback stored by sendAuthRequest is the listener every
 * later step reports to, and silentMode is read only when the profile arrives. Each finishing path
 * ends the passed activity.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.CloudConstant;
import com.calsalio.communitybase.WxAuthManager;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.biz.ThirdLoginApi;
import com.calsalio.thirdlogin.callback.ApiErrorSubscriber;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.callback.ThirdLoginCallback;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 微信第三方授权登陆
 *
 */

public class ThirdLoginManager {
    /**
     * Scope sent on every auth request so that the returned token can be used for the userinfo
     * call.
     */
    public final static String SCOPE = "snsapi_userinfo";
    public final static String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";
    private static ThirdLoginManager instance;
    /**
     * Static, so the constructor's non-empty argument replaces it for every instance; it is sent
     * as req.state.
     */
    public static String wxState = "clife_wx_login";
    private String appId; // 微信appId
    private String appSecret;
    /**
     * openId, unionId and accessToken are filled from the token response in requestAccessToken and
     * then passed to requestUserInfo.
     */
    protected String openId; // 授权之后返回的OpenID
    protected String unionId; // unionid
    protected String accessToken; // accessToken
    private String headImgUrl; // 头像地址
    private String nickname; // 昵称
    private String city;    //城市
    /**
     * Starts at 1 and is overwritten only by parseUserInfo.
     */
    private int sex = 1;    //性别
    /**
     * When true, a profile reply ends the flow with getThirdIdSuccess instead of binding the
     * account.
     */
    private boolean silentMode = false;
    //全局ShareConfig
    private ShareConfig shareConfig;

    /**
     * Lazily creates the shared instance, passing the current wxState to the constructor.
     */
    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager(wxState);
                }
            }
        }
        return instance;
    }

    private IWXAPI wxApi;
    private IHetThirdLogin loginCallback;

    /**
     * Any new instance also changes the static wxState that the shared instance sends.
     */
    public ThirdLoginManager(String wxState) {
        if (!TextUtils.isEmpty(wxState)) {
            ThirdLoginManager.wxState = wxState;
        }

        // Kept once; login reads the app id and secret from it at call time, so they can be
        // configured after construction.
        shareConfig = ShareConfig.getInstance();
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }


    /**
     * Bind mode asks WeChat only for the third id (the silent mode), which the bind screen binds.
     */
    public void setBindMode(boolean bindMode) {
        setSilentMode(bindMode);
    }

    public void login(Activity activity, ThirdLoginCallback callback) {
        // Adapts the simpler callback type through ThirdLoginCallback.wrap so both overloads
        // follow the same flow.
        login(activity, ThirdLoginCallback.wrap(callback));
    }

    /**
     * Null until the first sendAuthRequest; each login replaces it with a new instance.
     */
    public IWXAPI getWxApi() {
        return wxApi;
    }



    /**
     * 第三方授权登录登陆，调用前需要先配置好分享模块的参数
     *
     * @param activity
     */
    public void login(Activity activity, IHetThirdLogin callback) {
        String wxApPId = shareConfig.getWxAppId();
        String wxAppSecret = shareConfig.getWxAppSecret();
        // A null activity fails with code -1 before anything is registered or sent.
        if (activity == null) {
            if(callback != null)
                callback.queryError(-1,"context cannot be null \uff01");
            Logc.d("context cannot be null \uff01\uff01\uff01", false);
            return;
        }
        // Both values must be non-empty; otherwise the callback gets -1 and no request goes to
        // WeChat.
        if (TextUtils.isEmpty(wxApPId) || TextUtils.isEmpty(wxAppSecret)) {
            if(callback != null)
                callback.queryError(-1,"context cannot be null \uff01");
            Logc.d("the WXAppId and WXAppSecret cannot be null!!!", false);
            return;
        }
        sendAuthRequest(activity, callback, shareConfig.getWxAppId(), shareConfig.getWxAppSecret());
    }

    /**
     * 第三方授权登录登陆，调用前需先设置appid和appSecret才能成功登陆
     *
     * @param context
     */
    public void loginWithMode(Activity context, IHetThirdLogin callback, boolean isSilent) {
        // The flag is a field, so it stays set for later login calls until changed.
        setSilentMode(isSilent);
        login(context, callback);
    }


    private void sendAuthRequest(Activity context, IHetThirdLogin callback, String wxApPId, String wxAppSecret) {
        if (TextUtils.isEmpty(wxApPId) || TextUtils.isEmpty(wxAppSecret)) {
            // Unchecked exception; login has already rejected empty values, so its own path never
            // reaches this.
            throw new UnsupportedOperationException("the WeixinAppId or weixinAppSecret cannot be null");
        }
        this.appId = wxApPId;
        this.appSecret = wxAppSecret;
        // The third argument asks the SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
        // Stored before the install check, so the most recent caller receives every later result.
        this.loginCallback = callback;
        // Without the WeChat app the flow stops here with error code 0 and the activity is left
        // open.
        if (!wxApi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            if(callback != null)
                callback.queryError(0,"\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1");
            Logc.d("\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u672a\u5b89\u88c5\u5fae\u4fe1", false);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = wxState;
        // Hands the request to the WeChat app; the answer comes back later through
        // onWeixinAuthResp.
        wxApi.sendReq(req);


    }

    /**
     * 微信授权回调
     *
     * @param activity
     * @param resp
     */
    public void onAuthResponse(Activity activity, SendAuth.Resp resp) {
        //ERR_OK = 0(用户同意)
        //ERR_AUTH_DENIED = -4（用户拒绝授权）
        //ERR_USER_CANCEL = -2（用户取消）
        switch (resp.errCode) {
            // Denial and cancel both report code 0 with a string resource and close the activity;
            // nothing is reported if the activity is null.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (loginCallback != null && activity != null) {
                    loginCallback.queryError(0, activity.getResources().getString(R.string.three_login_auth_failure));
                }
                finishActivity(activity);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (loginCallback != null && activity != null) {
                    loginCallback.queryError(0, activity.getResources().getString(R.string.three_login_cancel));
                }
                finishActivity(activity);
                break;
            case BaseResp.ErrCode.ERR_OK:
                Logc.d("*******", "========ERR_OK,requestWeiXinToken===========", false);
                // With no activity there are no resources for the next requests, so the flow ends
                // without telling the callback.
                if (activity == null) {
                    Logc.d("context is not null", false);
                    finishActivity(activity);
                    return;
                }
                onAuthSuccess(activity, resp);
                break;
            // Any other code reports the failure text with the code appended, e.g. -3 gives "...
            // errCode = -3".
            default:
                if (loginCallback != null && activity != null) {
                    loginCallback.queryError(0, activity.getResources().getString(R.string.three_login_failure)
                            + " errCode = " + Integer.toString(resp.errCode));
                }
                finishActivity(activity);
                break;
        }
    }

    /**
     * 微信授权回调（WXEntryActivity）
     */
    public void onWeixinAuthResp(Activity activity, SendAuth.Resp resp) {
        onAuthResponse(activity, resp);
    }

    private void onAuthSuccess(Activity activity, SendAuth.Resp resp) {
        // resp.code is the one-time authorization code that requestAccessToken exchanges.
        requestAccessToken(activity, resp.code);
    }

    private void finishActivity(Activity activity) {
        // Skips activities already finishing, so the several error paths can call this safely.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 请求微信的token
     */
    private void requestAccessToken(final Activity activity, String code) {
        // The grant type "authorization_code" goes with the code; the logging-in string and
        // activity are handed to the service factory.
        ThirdLoginApi.getInstance().fetchAccessToken(ACCESS_TOKEN_URL, shareConfig.getWxAppId(), shareConfig.getWxAppSecret(), code, "authorization_code",activity.getResources().getString(R.string.common_third_wx_logining),activity)
                .subscribe(new ApiErrorSubscriber<WXAuthModel>() {
                    @Override
                    protected void onApiError(ApiException error) {
                        if (loginCallback != null) {
                            loginCallback.queryError(error.getCode(), error.getDisplayMessage());
                        }
                        finishActivity(activity);
                    }

                    @Override
                    public void onNext(WXAuthModel data) {
                        super.onNext(data);
                        if (data != null) {
                            // Stored in WxAuthManager so later token refreshes can read its
                            // refresh token.
                            WxAuthManager.getInstance().setAuthModel(data);
                            openId = data.getOpenid();
                            accessToken = data.getAccess_token();
                            unionId = data.getUnionid();
                            Logc.d("WXAuthModel:" + data.toString(), false);
                            // Chains the profile request with the values just stored.
                            requestUserInfo(accessToken, unionId, openId,activity);
                        } else {
                            if (loginCallback != null) {
                                loginCallback.queryError(-1, "authModel is null");
                            }
                            finishActivity(activity);
                        }
                    }
                });
    }


    /**
     * 获取微信的个人信息
     */
    private void requestUserInfo(String token, final String unionId, final String openId, final Activity activity) {
        // Passes null language, so fetchUserInfo uses its default.
        ThirdLoginApi.getInstance().fetchUserInfo(USER_INFO_URL, token, openId, null,activity.getResources().getString(R.string.common_third_wx_logining),activity)
                .subscribe(new ApiErrorSubscriber<HetThirdLoginInfo>() {
                    @Override
                    protected void onApiError(ApiException error) {
                        if (loginCallback != null) {
                            loginCallback.queryError(error.getCode(), error.getDisplayMessage());
                        }
                        finishActivity(activity);
                    }

                    @Override
                    public void onNext(final HetThirdLoginInfo data) {
                        // A null profile ends here without a callback and without finishing the
                        // activity.
                        if (data != null) {
                            Logc.d("***********", "\u5fae\u4fe1\u7528\u6237\u4fe1\u606f\uff1a" + data.toString(), false);
                            if (isSilentMode()) {
                                // The union id reported comes from the token response, and "1" is
                                // the same type value used when binding.
                                loginCallback.getThirdIdSuccess(unionId, "1");
                                finishActivity(activity);
                            } else {
                                if (loginCallback != null && data != null) {
                                    // Outside silent mode the profile is bound on the app's
                                    // server.
                                    bindThirdAccount(activity, data);
                                }
                            }
                        }
                    }
                });
    }

    private void bindThirdAccount(final Activity activity, final HetThirdLoginInfo data) {
        // Binds by the profile's union id with type "1".
        ThirdLoginApi.getInstance().bindThirdId(CloudConstant.ThirdLogin.LOGIN_TYPE_WX, data.getUnionid(), "1",activity.getResources().getString(R.string.common_third_wx_logining),activity)
                .subscribe(new Action1<ApiResult<AuthModel>>() {
                    @Override
                    public void call(ApiResult<AuthModel> authModelApiResult) {
                        // Code 0: the bound account's token goes to TokenManager, loginType "1" is
                        // saved, and notFirstLogin gets the profile with the token attached.
                        if (authModelApiResult.getCode() == 0) {
                            data.setType("1");
                            SharePreferencesUtil.putString(activity,"loginType","1");
                            data.setData(authModelApiResult.getData());
                            TokenManager.getInstance().setAuthModel(authModelApiResult.getData());
                            loginCallback.notFirstLogin(data);
                            finishActivity(activity);
                        } else if (100010112 == authModelApiResult.getCode()) {
                            data.setType("1");
                            data.setData(authModelApiResult.getData());
                            SharePreferencesUtil.putString(activity,"loginType","1");
                            loginCallback.isFirstLogin(data);
                            finishActivity(activity);
                        } else {
                            loginCallback.queryError(authModelApiResult.getCode(), authModelApiResult.getMsg());
                            finishActivity(activity);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The same code can also arrive as a thrown ApiException and is routed to
                        // isFirstLogin, without any token attached.
                        if (throwable instanceof com.calsalio.basic.data.http.retrofit2.exception.ApiException) {
                            com.calsalio.basic.data.http.retrofit2.exception.ApiException apiException = (com.calsalio.basic.data.http.retrofit2.exception.ApiException) throwable;
                            if (100010112 == (apiException.getCode())) {
                                data.setType("1");
                                SharePreferencesUtil.putString(activity,"loginType","1");
                                loginCallback.isFirstLogin(data);
                            } else {
                                loginCallback.queryError(apiException.getCode(), throwable.getMessage());
                            }
                        } else {
                            // Throwables of other kinds report -1 with their message.
                            loginCallback.queryError(-1, throwable.getMessage());
                        }
                        finishActivity(activity);
                    }
                });
    }


    /**
     * 解析微信个人信息 返回userInfo
     *
     * @param data
     * @return
     */

    private HetThirdLoginInfo parseUserInfo(String data) {

        JSONObject dataResult = null;
        try {

            // Turns the string into its ISO-8859-1 bytes (percent-encoded) and reads those bytes
            // back as UTF-8; characters outside ISO-8859-1 become '?' first.
            String encodedValue = URLEncoder.encode(data, "ISO8859-1");

            String decodedValue = URLDecoder.decode(encodedValue, "UTF-8");

            dataResult = new JSONObject(decodedValue);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // optString gives "" and optInt gives 0 for missing keys; the values are also kept in this
        // instance's fields.
        headImgUrl = dataResult.optString("headimgurl");
        nickname = dataResult.optString("nickname");
        city = dataResult.optString("city");
        sex = dataResult.optInt("sex");
        HetThirdLoginInfo userInfo = new HetThirdLoginInfo();
        // The openid slot holds the unionId field, not openId.
        userInfo.setOpenid(unionId);
        userInfo.setNickname(nickname);
        userInfo.setHeadimgurl(headImgUrl);
        userInfo.setCity(city);
        userInfo.setSex(sex + "");

        Logc.d("***********", "\u5fae\u4fe1\u7528\u6237\u4fe1\u606f\uff1a" + headImgUrl + "\n" + "nickName:" + nickname + "\n" + "city:" + city + "\n" + "sex:" + sex, false);
        return userInfo;
    }
}
