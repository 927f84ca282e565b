/*
 * Retrofit interface with four form-encoded POSTs, all of the same shape: the caller's path
 * replaces {path} and the map becomes the form fields. Registration and forgot-password calls
 * differ only by method name, since the endpoint is whatever path RegisterFindPwdApi passes in.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface RegisterFindPwdService {

    /*************************************** 注册 ************************************/

    //--------------注册---获取验证码-----------------
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> getVeriCode(@Path("path") String path, @FieldMap Map<String, String> params);

    //--------------注册---验证码验证-----------------
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkVeriCode(@Path("path") String path, @FieldMap Map<String, String> params);


    /*************************************** 忘记密码 ************************************/

    //-------------忘记密码---获取验证码------------------
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> getVeriCode_findPwd(@Path("path") String path, @FieldMap Map<String, String> params);

    //-------------忘记密码---验证码验证-------------------
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkVeriCode_findPwd(@Path("path") String path, @FieldMap Map<String, String> params);

}
