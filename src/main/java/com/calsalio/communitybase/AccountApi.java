/*
 * Wraps the account and user-info HTTP endpoints as RxJava Observables behind one lazily created
 * shared instance. Each method collects its form fields in a fresh HetParamsMerge and leaves out
 * optional values that are empty. It then sets the path and the HTTPS, signing, access-token and
 * timestamp flags before taking the final parameters. A new HeTHttpApi sends the request to the
 * global host and parses the reply into the ApiResult type given by a Gson TypeToken.
 */
package com.calsalio.communitybase;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import java.lang.reflect.Type;

import rx.Observable;

public class AccountApi {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AccountApi instance;

    private AccountApi() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static AccountApi getInstance() {
        if (instance == null) {
            synchronized (AccountApi.class) {
                if (instance == null)
                    instance = new AccountApi();
            }
        }
        return instance;
    }

    /**
     * 获取验证码接口
     */
    public Observable<ApiResult<String>> sendSmsCode(String mobilePhone) {
        String path = AccountPaths.Account.veriCodeUrl;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // An empty or null number is left out of the request rather than sent as an empty field.
        if (!TextUtils.isEmpty(mobilePhone)) {
            paramsMerge.add("mobilePhone", mobilePhone);
        }
        // The version field is sent on every call, whatever the phone value.
        paramsMerge.add("version", "1.1");

        HeTHttpApi api = new HeTHttpApi();
        // The anonymous TypeToken subclass keeps the full generic type ApiResult<String>, so the
        // reply is parsed with its type argument rather than as a raw ApiResult.
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        // Posted over HTTPS, signed and timestamped, but without the access token.
        return api.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(false).timeStamp(true).getParams(), type);
    }

    /**
     * 验证验证码接口
     */
    public Observable<ApiResult<String>> verifySmsCode(String verCode, String mobilePhone) {
        String path = AccountPaths.Account.checkVeriCodeUrl;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // The code goes out under the key code and the phone under account; either is dropped when
        // empty.
        if (!TextUtils.isEmpty(verCode)) {
            paramsMerge.add("code", verCode);
        }

        if (!TextUtils.isEmpty(mobilePhone)) {
            paramsMerge.add("account", mobilePhone);
        }

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<String>>() {
        }.getType();
        // Unlike sendSmsCode, this request carries the access token.
        return api.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }


    /**
     * 获取用户信息
     */
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {
        String path = ApiPaths.UserInfo.getUserInfoUrl;
        HetParamsMerge paramsMerge = new HetParamsMerge();

        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<HetUserInfoBean>>() {
        }.getType();
        // A signed, timestamped GET with the access token and no fields of its own.
        return api.get(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 第三方登陆
     */
    public Observable<ApiResult<AuthModel>> thirdLogin(String phone, String verCode, HetThirdLoginInfo thirdLoginInfo) {
        String path = AccountPaths.Account.thirdLoginUrl;
        HetParamsMerge paramsMerge = new HetParamsMerge();
        // thirdLoginInfo must not be null, because it is dereferenced here with no check; the
        // union id and type are always sent, and sync is fixed at 0.
        paramsMerge.add("thirdId", thirdLoginInfo.getUnionid());
        paramsMerge.add("type", thirdLoginInfo.getType());
        paramsMerge.add("sync", "0");
        // Each profile field from here to city is added only when non-empty, so no empty value
        // reaches the server.
        if (!TextUtils.isEmpty(thirdLoginInfo.getNickname())) {
            paramsMerge.add("userName", thirdLoginInfo.getNickname());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getHeadimgurl())) {
            paramsMerge.add("avatar", thirdLoginInfo.getHeadimgurl());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getSex())) {
            paramsMerge.add("sex", thirdLoginInfo.getSex());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getBirthday())) {
            paramsMerge.add("birthday", thirdLoginInfo.getBirthday());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getWeight())) {
            paramsMerge.add("weight", thirdLoginInfo.getWeight());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getHeight())) {
            paramsMerge.add("height", thirdLoginInfo.getHeight());
        }

        if (!TextUtils.isEmpty(thirdLoginInfo.getCity())) {
            paramsMerge.add("city", thirdLoginInfo.getCity());
        }


        // Phone and verification code are optional; the code is sent under the key randomCode.
        if (!TextUtils.isEmpty(phone)) {
            paramsMerge.add("phone", phone);
        }

        if (!TextUtils.isEmpty(verCode)) {
            paramsMerge.add("randomCode", verCode);
        }


        HeTHttpApi api = new HeTHttpApi();
        Type type = new TypeToken<ApiResult<AuthModel>>() {
        }.getType();
        // Sent signed and timestamped without an access token, and the reply is parsed into an
        // AuthModel.
        return api.post(AppGlobalHost.getHost(), path, paramsMerge.setPath(path).isHttps(true).sign(true).accessToken(false).timeStamp(true).getParams(), type);
    }


}
