/*
 * Declares a Retrofit service for the device-detail endpoints in which each method takes the full
 * endpoint path as a runtime argument and the request parameters as a string map. POST methods are
 * form-url-encoded and send the map as body fields through @FieldMap; GET methods append it as a
 * query string through @QueryMap. Each method returns an RxJava Observable of ApiResult.
 */
package com.calsalio.device.logic.detail;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DeviceDetailApi {


    /**
     * 设备解绑
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbindNew(@Path("path") String path, @FieldMap Map<String, String> maps);


    /**
     * 设备解绑
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path("path") String path, @FieldMap Map<String, String> maps);

    /**
     * 设备解绑
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path("path") String path, @FieldMap Map<String, String> maps);

    /**
     * 修改设备名字，位置
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path("path") String path, @FieldMap Map<String, String> maps);

    /**
     * Fetches the device bean by GET with query parameters; getDeviceInfoNew below returns the
     * same bean type via a form POST.
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path("path") String path, @QueryMap Map<String, String> maps);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfoNew(@Path("path") String path, @FieldMap Map<String, String> maps);


    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> confirmUpdate(@Path("path") String path, @FieldMap Map<String, String> maps);

    /**
     * checkFirewareVerion and its New variant both yield FirmwareUpdateBean, differing only in GET
     * query versus POST form encoding.
     */
    @GET("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(@Path("path") String path, @QueryMap Map<String, String> maps);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerionNew(@Path("path") String path, @FieldMap Map<String, String> maps);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(@Path("path") String path, @FieldMap Map<String, String> maps);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> firewareConfirmSuccess(@Path("path") String path, @FieldMap Map<String, String> maps);

    @GET("{path}")
    Observable<ApiResult<List<RoomBean>>> getRoomList(@Path("path") String path, @QueryMap Map<String, String> maps);

    /**
     * Room add and delete are declared here as form POSTs, whereas DevUpgradeApi sends both as GET
     * requests.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addRoom(@Path("path") String path, @FieldMap Map<String, String> maps);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteRoom(@Path("path") String path, @FieldMap Map<String, String> maps);


}
