/*
 * Builds the third-party login requests as a lazily created singleton. Calls to the app's own
 * server (relate, bind, unbind) get a service from createHetService and fields from
 * HetParamsMerge, whose flags choose HTTPS, signing, access token and timestamp; bindThirdId
 * instead posts through HeTHttpApi. WeChat OAuth calls use createWxService with query parameters
 * from UrlBuilder, and the Sina profile call uses createSinaService. Every Observable is composed
 * with RxSchedulers.io_main; refreshWxTokenSync returns a raw Call so SinaErrorInterceptor can
 * execute it inside the OkHttp chain.
 */
package com.calsalio.thirdlogin.biz;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.ApiServiceFactory;
import com.calsalio.communitybase.UrlBuilder;
import com.calsalio.communitybase.WxAuthManager;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.lang.reflect.Type;

import retrofit2.Call;

import rx.Observable;

public class ThirdLoginApi {

    private static ThirdLoginApi instance;

    /**
     * Double-checked lazy creation of the shared instance.
     */
    public static ThirdLoginApi getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginApi.class) {
                if (instance == null) {
                    instance = new ThirdLoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * 关联第三方账号
     *
     * @param path
     * @param thirdId
     * @param type
     * @param account
     * @param password
     * @return
     */
    public Observable<ApiResult<String>> relateAccount(@NonNull String path, String thirdId, String type, String account, String password,String message,Activity activity) {
        // The message and activity go to the factory along with the path.
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createHetService(HetThirdLoginServer.class, path,message,activity);
        // HTTPS, signed and timestamped, without the user's access token.
        HetParamsMerge hParams = buildParams(path,true,true,false,true);
        hParams.add("thirdId", thirdId)
                .add("type", type)
                .add("account", account)
                .add("password", password);
        // relate receives the same path as both the URL path and the parameter path used for
        // signing.
        return server.relate(path, hParams.getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * 通过第三方ID获取登录授权
     *
     * @param path
     * @param thirdId
     * @param type
     * @return AuthModel
     */
    public Observable<ApiResult<AuthModel>> bindThirdId(@NonNull String path, @NonNull String thirdId, @NonNull String type, String message, Activity activity) {
        // Only thirdId and type are sent; the flags below match buildParams(path, true, true,
        // false, true).
        HetParamsMerge request = new HetParamsMerge()
                .add("thirdId", thirdId)
                .add("type", type);

        HeTHttpApi httpApi = new HeTHttpApi();
        // TypeToken keeps the generic type so the post result parses into ApiResult<AuthModel>.
        Type type1 = new TypeToken<ApiResult<AuthModel>>() {
        }.getType();
        // Posted to AppGlobalHost's host rather than through a Retrofit service.
        return httpApi.post(AppGlobalHost.getHost(), path, request.setPath(path).isHttps(true).sign(true).accessToken(false).timeStamp(true).getParams(), type1);
    }

    /**
     * 从新获取微信的accesstoken
     *
     * @return
     */
    public Observable<WXAuthModel> refreshWxToken(@NonNull String path, String appid, String refreshToken, String message, Activity activity) {
        // The service path is fixed; the caller's path is given to UrlBuilder together with the
        // three query values.
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createWxService(HetThirdLoginServer.class, "/sns/oauth2/refresh_token", message, activity);
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setPath(path)
                .addParam("appid", appid)
                .addParam("refresh_token", refreshToken)
                .addParam("grant_type","refresh_token");
        return server.refresh_token(urlBuilder.buildParams()).compose(RxSchedulers.io_main());
    }


    /**
     * 绑定第三方账号
     *
     * @param path
     * @param thirdLoginInfo
     * @param message
     * @param loadTips
     * @return
     */
    public Observable<ApiResult<AuthModel>> bindThirdLogin(@NonNull String path, @NonNull HetThirdLoginInfo thirdLoginInfo, String message, Activity loadTips) {
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createHetService(HetThirdLoginServer.class, path,message,loadTips);
        HetParamsMerge hParams = buildParams(path,true,true,false,true);
        // thirdId is taken from getOpenid, where parseUserInfo puts the union id.
        hParams.add("thirdId", thirdLoginInfo.getOpenid())
                .add("type", thirdLoginInfo.getType())
                .add("sync", thirdLoginInfo.getSync())
                .add("userName", thirdLoginInfo.getNickname())
                .add("avatar", thirdLoginInfo.getHeadimgurl());
        // Optional fields are sent only when non-empty, e.g. an empty sex string leaves the sex
        // field out.
        if (!TextUtils.isEmpty(thirdLoginInfo.getSex()))
            hParams.add("sex", String.valueOf(thirdLoginInfo.getSex()));
        if (!TextUtils.isEmpty(thirdLoginInfo.getBirthday()))
            hParams.add("birthday", String.valueOf(thirdLoginInfo.getBirthday()));
        if (!TextUtils.isEmpty(thirdLoginInfo.getWeight()))
            hParams.add("weight", String.valueOf(thirdLoginInfo.getWeight()));
        if (!TextUtils.isEmpty(thirdLoginInfo.getHeight()))
            hParams.add("height", String.valueOf(thirdLoginInfo.getHeight()));
        if (!TextUtils.isEmpty(thirdLoginInfo.getCity()))
            hParams.add("city", String.valueOf(thirdLoginInfo.getCity()));
        return server.bind(path, hParams.getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * 获取新浪用户信息
     *
     * @return
     */
    public Observable<SinaUserInfo> fetchSinaUserInfo(@NonNull String path, String accessToken, String uid, String message, Activity activity) {
        // The Sina service is created with "2", the first segment of its profile path.
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createSinaService(HetThirdLoginServer.class, "2", message, activity);
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setPath(path)
                .addParam("access_token", accessToken)
                .addParam("uid", uid);
        return server.getSinaUserInfo(urlBuilder.buildParams()).compose(RxSchedulers.io_main());
    }

    /**
     * 解绑第三方账号
     *
     * @return
     */
    public Observable<ApiResult<String>> unbindAccount(@NonNull String path, String type, String message, Activity activity) {
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createHetService(HetThirdLoginServer.class, path, message, activity);
        // The only call here that also sets the access token flag, so unbinding goes out with the
        // user's token.
        HetParamsMerge hParams = buildParams(path,true,true,true,true);
        hParams.add("type", type);
        return server.unbind(path, hParams.getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * 获取微信的token
     * @param path
     * @param appId
     * @param secretKey
     * @param authCode
     * @param authType
     * @return
     */
    public Observable<WXAuthModel> fetchAccessToken(@NonNull String path, String appId,
                                                    String secretKey, String authCode, String authType,String message,Activity activity) {
        // The caller supplies grant_type; ThirdLoginManager passes "authorization_code".
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createWxService(HetThirdLoginServer.class, "", message, activity);
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setPath(path);
        urlBuilder.addParam("appid", appId);
        urlBuilder.addParam("secret", secretKey);
        urlBuilder.addParam("code", authCode);
        urlBuilder.addParam("grant_type", authType);
        return server.accessToken(urlBuilder.buildParams()).compose(RxSchedulers.io_main());
    }

    /**
     * 验证token的有效性
     * @param path
     * @param accessToken
     * @param openId
     * @return
     */
    public Observable<String> checkAuth(@NonNull String path, String accessToken, String openId, String message, Activity activity) {
        // The reply is the raw response text, not a parsed model.
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createWxService(HetThirdLoginServer.class, "/sns/auth", message, activity);
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setPath(path)
                .addParam("access_token", accessToken)
                .addParam("openid", openId);
        return server.auth(urlBuilder.buildParams()).compose(RxSchedulers.io_main());
    }

    /**
     *  同步获取微信token
     * @param message
     * @param activity
     * @return
     */
    public Call<WXAuthModel> refreshWxTokenSync(String message, Activity activity) {
        // Runs without RxSchedulers, so the caller chooses the thread; SinaErrorInterceptor
        // executes it on the OkHttp thread.
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createWxService(HetThirdLoginServer.class, "", message, activity);
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setPath("https://api.weixin.qq.com/sns/oauth2/refresh_token")
                .addParam("appid", ShareConfig.getInstance().getWxAppId())
                .addParam("refresh_token", WxAuthManager.getInstance().getAuthModel().getRefresh_token())
                .addParam("grant_type","refresh_token");

        return server.refresh_token_sync(urlBuilder.buildParams());

    }

    /**
     * 微信获取个人信息
     * @param path
     * @param accessToken
     * @param openId
     * @param language
     * @return
     */
    public Observable<HetThirdLoginInfo> fetchUserInfo(@NonNull String path, String accessToken, String openId, @Nullable String language,String message,Activity activity) {
        HetThirdLoginServer server = ApiServiceFactory.getInstance().createWxService(HetThirdLoginServer.class, "sns", message, activity);
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setPath(path)
                .addParam("access_token", accessToken)
                .addParam("openid", openId)
                .addParam("grant_type", TextUtils.isEmpty(language) ? "zh_CN" : language);
        return server.userInfo(urlBuilder.buildParams()).compose(RxSchedulers.io_main());
    }

    /**
     * Flags map in order to isHttps, sign, accessToken and timeStamp on the HetParamsMerge.
     */
    private HetParamsMerge buildParams(@NonNull String path,boolean isHaveHost, boolean isSign,boolean isAccessToken,boolean isTimeStamp){
        HetParamsMerge hParams = new HetParamsMerge();
        hParams.setPath(path).isHttps(isHaveHost).sign(isSign).accessToken(isAccessToken).timeStamp(isTimeStamp);
        return hParams;
    }

    /**
     * Turns on all four flags, including the access token.
     */
    private HetParamsMerge buildDefaultParams(@NonNull String path){
        return buildParams(path,true,true,true,true);
    }
}
