/*
 * Declares the Retrofit endpoints of the message service, each returning an RxJava Observable of
 * ApiResult. Every method takes its full relative path at call time through the {path} placeholder
 * instead of a fixed route. POST methods send the map as a form-encoded body, and GET methods send
 * it as query parameters. ApiResult is typed where the body is parsed into a bean and left raw
 * where only the outcome matters.
 */
package com.calsalio.message.sdk.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MessageApi
{

    @FormUrlEncoded
    @POST("{path}")
    rx.Observable<ApiResult> deviceAgree(@Path("path") String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("{path}")
    rx.Observable<ApiResult> agreeFriend(@Path("path") String url, @FieldMap Map<String, String> map);

    @GET("{path}")
    rx.Observable<ApiResult<List<MessageTypeBean>>> getMsgTypeList(@Path("path") String url, @QueryMap Map<String, String> map);

    @GET("{path}")
    rx.Observable<ApiResult> delete(@Path("path") String url, @QueryMap Map<String, String> map);

    @GET("{path}")
    rx.Observable<ApiResult> msgReaded(@Path("path") String url, @QueryMap Map<String, String> map);

    @GET("{path}")
    rx.Observable<ApiResult<MessageBean>> getMsgDetail(@Path("path") String url, @QueryMap Map<String, String> map);

    @GET("{path}")
    rx.Observable<ApiResult> updateMsg(@Path("path") String url, @QueryMap Map<String, String> map);

    @GET("{path}")
    rx.Observable<ApiResult<MessageListByPageBean>> getListByPage(@Path("path") String url, @QueryMap Map<String, String> map);

    @GET("{path}")
    rx.Observable<ApiResult<DeviceDetailBean>> getBydeviceId(@Path("path") String url, @QueryMap Map<String, String> map);

}
