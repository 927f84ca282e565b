/*
 * Retrofit interface for the login endpoints, with the whole relative path supplied at call time
 * as the {path} segment. Login posts its signed parameters as a form body, and loginOut sends them
 * as query parameters on a GET.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface LoginService {

    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<AuthModel>> login(@Path("path") String path, @FieldMap Map<String, String> params);


    @GET("{path}")
    Observable<ApiResult<String>> loginOut(@Path("path") String path, @QueryMap Map<String, String> params);

}
