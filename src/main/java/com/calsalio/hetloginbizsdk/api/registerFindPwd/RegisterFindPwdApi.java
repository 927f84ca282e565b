/*
 * Implements the register and forgot-password model with four verification-code requests. For each
 * flow, one request fetches a code and one checks it. Each method builds its HetParamsMerge
 * inline: it adds an account field plus either the code or version "1.1", sets the path, forces
 * HTTPS and a timestamp, and turns signing and the access token on or off per request. The content
 * parameter is accepted but is not read by any of the four methods. Each returns an Observable
 * composed with apply_io_main.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.ApiPaths;

import rx.Observable;

public class RegisterFindPwdApi extends BaseRetrofit<RegisterFindPwdService> implements RegisterFindPwdContract.RegisterFindPwdModel {

    /*************** 注册--验证码验证 ****************/
    @Override
    public Observable<ApiResult<String>> checkVeriCode(String content, String deviceCode, String code) {
        // Code checks are sent unsigned (sign false) but with a timestamp. The deviceCode argument
        // is sent under the "account" field.
        String path = ApiPaths.Register.CHECK_VERI_CODE;
        return api.checkVeriCode(path, new HetParamsMerge()
                .add("account", deviceCode)
                .add("code", code)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /*************** 忘记密码--验证码验证 ****************/
    @Override
    public Observable<ApiResult<String>> checkVeriCode_findPwd(String content, String deviceCode, String code) {
        String path = ApiPaths.FindPwd.CHECK_VERI_CODE;
        return api.checkVeriCode_findPwd(path, new HetParamsMerge()
                .add("account", deviceCode)
                .add("code", code)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    /*************** 注册--带accessToken--获取验证码 ****************/
    @Override
    public Observable<ApiResult<String>> getVeriCode(String content, String accessToken) {
        // Of the four requests, only the registration code fetch turns on the access-token flag.
        // The argument named accessToken is posted as the "account" field, not as a token.
        String path = ApiPaths.Register.GET_VERI_CODE;
        return api.getVeriCode(path, new HetParamsMerge()
                .add("account", accessToken)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }


    /*************** 忘记密码--获取验证码 ****************/
    @Override
    public Observable<ApiResult<String>> getVeriCode_findPwd(String content, String deviceCode) {
        // Signed like the registration fetch, but without the access-token flag. deviceCode again
        // goes out as "account".
        String path = ApiPaths.FindPwd.GET_VERI_CODE;
        return api.getVeriCode_findPwd(path, new HetParamsMerge()
                .add("account", deviceCode)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }

}
