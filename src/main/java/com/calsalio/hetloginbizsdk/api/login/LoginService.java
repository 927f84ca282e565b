/*
 * Declares the Retrofit POST endpoints behind login. Each one posts the map as a form-encoded body
 * to the relative path placed into {path}, and returns an Rx observable of the wrapped result.
 * Login calls yield an AuthModel; code and phone calls yield a string.
 */
package com.calsalio.hetloginbizsdk.api.login;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface LoginService {

	@FormUrlEncoded
	@POST("{path}")
	Observable<ApiResult<AuthModel>> login(@Path("path") String path, @FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("{path}")
	Observable<ApiResult<String>> getVeriCode(@Path("path") String path, @FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("{path}")
	Observable<ApiResult<AuthModel>> loginByMobilePhone(@Path("path") String path, @FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("{path}")
	Observable<ApiResult<String>> checkPhone(@Path("path") String path, @FieldMap Map<String, String> params);



}
