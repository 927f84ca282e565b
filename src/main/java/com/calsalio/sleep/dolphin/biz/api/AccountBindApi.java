/*
 * Builds the two requests for binding an account: asking for a verification code, then setting the
 * account with that code and a password. Both are HTTPS POSTs carrying a timestamp, the access
 * token and a signature over the merged parameters, and both return the raw response as a String.
 */
package com.calsalio.sleep.dolphin.biz.api;

import androidx.annotation.NonNull;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.utils.MD5;

import rx.Observable;

public class AccountBindApi extends BaseModel {


    /**
     * 获取验证码
     */
    public Observable<String> getVeriCode(@NonNull String account) {
        String path = "/v1/account/bind/getVeriCode";
        // The path is set on the merger as well as passed to post, presumably so the signature
        // covers it; "version" is fixed at 1.1.
        HetParamsMerge mergeParams = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .timeStamp(true)
                .accessToken(true)
                .sign(true)
                .add("version", "1.1")
                .add("account", account);
        return BaseApi.getInstance().post(path, mergeParams.getParams(), String.class);
    }

    /**
     * 设置账号
     */
    public Observable<String> setAccount(@NonNull String account,
                                         @NonNull String verCode,
                                         @NonNull String password) {
        // The password is hashed with MD5.encrypt before it is added, so the plain password is
        // never placed in the parameters.
        String path = "/v1/account/bind/setAccount";
        HetParamsMerge mergeParams = new HetParamsMerge()
                .setPath(path)
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .add("account", account)
                .add("password", MD5.encrypt(password))
                .add("code", verCode);
        return BaseApi.getInstance().post(path, mergeParams.getParams(), String.class);
    }

}
