package com.calsalio.h5.sdk.mvp.service;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5UserBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * H5 页面代理的云端请求，path 可为相对路径或完整地址
 */
public interface H5httpService {

    @GET
    Observable<ApiResult<Object>> relProxyGetHttp(@Url String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ApiResult<Object>> relProxyPostHttp(@Url String path, @FieldMap Map<String, String> params);

    @GET
    Observable<String> relProxyGetHttp1(@Url String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<String> relProxyPostHttp1(@Url String path, @FieldMap Map<String, String> params);

    @GET
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Url String path, @QueryMap Map<String, String> params);

    @GET
    Observable<ApiResult<H5UserBean>> getUserInfo(@Url String path, @QueryMap Map<String, String> params);
}
