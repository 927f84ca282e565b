/*
 * Declares the Retrofit requests for friends and device sharing, each returning an RxJava
 * Observable of ApiResult. Every method takes its relative URL at call time through the {path}
 * placeholder, so the caller chooses the route. GET methods send their map as query parameters.
 * POST methods are form-encoded and send their map as fields. Where ApiResult is typed, the
 * response body is parsed into that payload; the raw ApiResult methods carry no typed data.
 */
package com.calsalio.hetfriendlibrary.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.bean.UserBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface FriendApi {

    /**
     * Returns a list payload, and each map entry becomes one query parameter.
     */
    @GET("{path}")
    Observable<ApiResult<List<FriendBean>>> getFriendList(@Path("path") String path,
                                               @QueryMap Map<String, String> map);

    @GET("{path}")
    Observable<ApiResult<FriendBean>> getFriendInfo(@Path("path") String path,
                                                      @QueryMap Map<String, String> map);

    /**
     * FormUrlEncoded is what lets FieldMap send each map entry as one form field; the untyped
     * ApiResult means no payload is read.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> addFriend(@Path("path") String path,
                                    @FieldMap Map<String, String> friendsId);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> multiDeviceInvite(@Path("path") String path,
                                    @FieldMap Map<String, String> friendsId);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deleteFriend(@Path("path") String path,
                                       @FieldMap Map<String, String> friendId);
    /**
     * This request and the next share a signature and payload type, so only the path the caller
     * passes tells them apart.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AuthDeviceBean>>> getAuthFriendDevice(@Path("path") String path,
                                                         @FieldMap Map<String, String> friendId);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<AuthDeviceBean>>> getNotAuthFriendDevice(@Path("path") String path,
                                                                @FieldMap Map<String, String> friendId);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult> deviceAuthDel(@Path("path") String path,
                                            @FieldMap Map<String, String> friendId);

    /**
     * Both user lookups return a single UserBean payload parsed from the form POST response.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<UserBean>> getUserByAccount(@Path("path") String path,
                                        @FieldMap Map<String, String> friendId);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<UserBean>> inviteFriend(@Path("path") String path,
                                                     @FieldMap Map<String, String> friendId);

}
