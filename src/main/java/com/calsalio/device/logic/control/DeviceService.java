/*
 * Declares the Retrofit endpoints that DeviceApi calls, each taking its relative URL through the
 * {path} placeholder, so one interface serves any DeviceControl path. GET methods put the
 * parameter map in the query string via QueryMap, and FormUrlEncoded POST methods send it as form
 * fields via FieldMap. The Multipart upload sends a prepared list of parts. Return types are
 * RxJava Observables of ApiResult, except getProtocolListByProductId, which yields the body as a
 * String.
 */
package com.calsalio.device.logic.control;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DeviceService {

    /**
     * 删除共享用户
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path("path") String path, @FieldMap() Map<String, String> params
    );


    /**
     * GET, so DeviceApi's map goes into the URL query rather than a body.
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getConfig(@Path("path") String path, @QueryMap() Map<String, String> params
    );

    /**
     * 获取共享用户
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(@Path("path") String path, @FieldMap() Map<String, String> params
    );


    /**
     * 获取设备信息
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path("path") String path, @QueryMap() Map<String, String> params
    );

    /**
     * 获取设备参数
     */
    @GET("{path}")
    Observable<ApiResult<DigitalBean>> getDigitalValue(@Path("path") String path, @QueryMap() Map<String, String> params);



    /**
     * 获取设备列表
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path("path") String path, @QueryMap() Map<String, String> params
    );

    @GET("{path}")
    Observable<ApiResult<Object>> getErrorData(@Path("path") String path, @QueryMap() Map<String, String> params
    );

    /**
     * 获取协议列表
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> getProtocolListByProductId(@Path("path") String path, @FieldMap() Map<String, String> params
    );

    @GET("{path}")
    Observable<ApiResult<Object>> getRun(@Path("path") String path, @QueryMap() Map<String, String> params
    );

    /**
     * Form POST, unlike the GET that getRun uses for its path.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> getRunNew(@Path("path") String path, @FieldMap() Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(@Path("path") String path, @FieldMap() Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> invite(@Path("path") String path, @FieldMap() Map<String, String> params
    );

    /**
     * Shared by setConfig, both setOfflineConfig overloads and the videoType setConfig in
     * DeviceApi.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfig(@Path("path") String path, @FieldMap() Map<String, String> params
    );

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfigNew(@Path("path") String path, @FieldMap() Map<String, String> params
    );

    /**
     * The two uploadBleData overloads differ by second parameter: a form field map here, a
     * multipart part list below.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path("path") String path, @FieldMap() Map<String, String> params
    );

    /**
     * Parts arrive already built by HetParamsMerge.buildParts, including the byte payload.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path("path") String path, @Part() List<MultipartBody.Part> parts
    );
}
