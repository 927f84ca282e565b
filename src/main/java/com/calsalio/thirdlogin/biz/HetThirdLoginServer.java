/*
 * Retrofit service for the third-party login endpoints. The four form POST methods take the server
 * path as a @Path value, so one method serves any path, and send their fields from a map. The GET
 * methods have fixed WeChat or Sina paths and take query parameters from a map. The base URL comes
 * from whichever ThirdLoginApi factory call builds the service.
 */
package com.calsalio.thirdlogin.biz;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface HetThirdLoginServer {

    /**
     * relate, bind, unbind and query all send form fields built by HetParamsMerge.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relate(@Path("path") String path, @FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> bind(@Path("path") String path, @FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path("path") String path, @FieldMap Map<String,String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> query(@Path("path") String path, @FieldMap Map<String,String> params);

    @GET("/sns/oauth2/access_token")
    Observable<WXAuthModel> accessToken(@QueryMap Map<String, String> params);

    /**
     * Returns a Call instead of an Observable so it can be executed synchronously, as
     * SinaErrorInterceptor does when refreshing.
     */
    @GET("/sns/oauth2/refresh_token")
    Call<WXAuthModel> refresh_token_sync(@QueryMap Map<String, String> params);

    @GET("/sns/oauth2/refresh_token")
    Observable<WXAuthModel> refresh_token(@QueryMap Map<String, String> params);

    /**
     * Body is returned as a plain String.
     */
    @GET("/sns/auth")
    Observable<String> auth(@QueryMap Map<String, String> params);

    //微信用户信息
    @GET("/sns/userinfo")
    Observable<HetThirdLoginInfo> userInfo(@QueryMap Map<String, String> params);

    //新浪用户信息
    @GET("/2/users/show.json")
    Observable<SinaUserInfo> getSinaUserInfo(@QueryMap Map<String, String> params);
}
