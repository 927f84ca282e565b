/*
 * Declares the Retrofit POST endpoints used by the password model. Each sends the given map as a
 * form-encoded body to a relative path substituted into {path}, and returns an Rx observable of
 * the wrapped result.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface PasswordService {

    /**
     * This is the only endpoint whose result is parsed as an AuthModel; the other five expect a
     * string payload.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> setPassword(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> getBindVeriCode(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setBindPassword(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> checkPassword(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> findbackSetPwd(@Path("path") String path, @FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> updatePwd(@Path("path") String path, @FieldMap Map<String, String> params);




}
