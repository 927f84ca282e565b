/*
 * Builds the four SMS-code and phone-login requests. Each method fills a HetParamsMerge with its
 * fields and sets the endpoint path from ApiPaths. It chooses the HTTPS, signing, timestamp and
 * token flags, then passes the parameter map together with the same path to GetCodeService. Every
 * result is composed with RxSchedulers.apply_io_main.
 */
package com.calsalio.hetloginuisdk.presenter;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.ApiPaths;

import rx.Observable;

/**
 * The api field comes from BaseRetrofit, typed to GetCodeService.
 */
public class GetCodeRetrofitModel extends BaseRetrofit<GetCodeService> implements GetCodeContract.GetCodeModel {

    @Override
    public Observable<ApiResult<String>> getVeriCode(String account) {
        // The phone number goes under "mobilePhone". Of these four requests, only this one also
        // sets accessToken(true).
        return api.getVeriCode(ApiPaths.Login.getVeryCode_login,
                        new HetParamsMerge().add("mobilePhone", account)
                                .setPath(ApiPaths.Login.getVeryCode_login)
                                .isHttps(true)
                                .accessToken(true)
                                .sign(true)
                                .timeStamp(true)
                                .getParams()
                )
                .compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> getVeriCode_findPwd(String countryCode,String account) {
        return api.getVeriCode_findPwd(ApiPaths.FindPwd.getVeryCode_forgetPwd,
                        new HetParamsMerge().add("account", account)
                                .add("version", "1.1")
                                .setPath(ApiPaths.FindPwd.getVeryCode_forgetPwd)
                                .isHttps(true)
                                .sign(true)
                                .timeStamp(true)
                                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> checkVeriCode_findPwd(String countryCode,String account, String code) {
        // This check is built with sign(false), while the other three requests are signed.
        return api.checkVeriCode_findPwd(ApiPaths.FindPwd.postCheckVeryCode_forgetPwd,
                        new HetParamsMerge().add("account", account)
                                .add("code", code)
                                .setPath(ApiPaths.FindPwd.postCheckVeryCode_forgetPwd)
                                .isHttps(true)
                                .sign(false)
                                .timeStamp(true)
                                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<AuthModel>> loginByMobilePhone(String countryCode, String phone, String veryCode) {
        // The phone and code go under "mobilePhone" and "code". countryCode does not reach the
        // request.
        return api.loginByMobilePhone(ApiPaths.Login.postLoginByMobilePhone,
                        new HetParamsMerge().add("mobilePhone", phone)
                                .add("code", veryCode)
                                .setPath(ApiPaths.Login.postLoginByMobilePhone)
                                .isHttps(true)
                                .sign(true)
                                .timeStamp(true)
                                .getParams())
                .compose(RxSchedulers.apply_io_main());
    }
}
