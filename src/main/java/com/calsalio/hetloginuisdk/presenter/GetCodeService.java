/*
 * Retrofit contract for the SMS-code and phone-login endpoints. Each method posts a form-encoded
 * body built from the parameter map to a caller-supplied path and returns an Observable of
 * ApiResult.
 */
package com.calsalio.hetloginuisdk.presenter;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface GetCodeService {

    //获取短信验证码
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> getVeriCode(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> getVeriCode_findPwd(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkVeriCode_findPwd(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * Unlike the three code methods, the login reply carries an AuthModel rather than a string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> loginByMobilePhone(@Path("path") String path, @FieldMap Map<String, String> params);


}
