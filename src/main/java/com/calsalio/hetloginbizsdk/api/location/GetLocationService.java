/*
 * Declares the Retrofit GET endpoints for location data. The whole relative path is substituted
 * into the {path} template, and every entry of the map becomes a query parameter.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface GetLocationService {

    @GET("{path}")
    Observable<ApiResult<LocationBean>> getLocation(@Path("path") String path, @QueryMap Map<String, String> maps);

    @GET("{path}")
    Observable<ApiResult<List<AppJsonFileBean>>> appJsonFile(@Path("path") String path, @QueryMap Map<String, String> maps);


}
