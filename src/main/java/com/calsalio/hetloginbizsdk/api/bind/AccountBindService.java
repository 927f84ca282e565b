/*
 * Retrofit interface for the account-bind calls. Both methods POST a form-encoded body: the
 * endpoint is supplied at call time through the {path} placeholder, and the fields come from the
 * map built by AccountBindModelImpl.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface AccountBindService {

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> getBindVeriCode(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * 绑定账号
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setBindAccount(@Path("path") String path, @FieldMap Map<String, String> params);


}
