/*
 * Retrofit contract for the device list: the caller supplies the endpoint path and the query
 * parameters, and the reply arrives as an ApiResult wrapping the list.
 */
package com.calsalio.hetloginuisdk.device;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DeviceService {


    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path("path") String path,
                                                          @QueryMap Map<String, String> params);


}
