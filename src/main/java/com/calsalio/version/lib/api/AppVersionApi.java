/*
 * Retrofit endpoint for the latest version: the path argument fills {path}, every params entry
 * becomes a query parameter, and the ApiResult arrives through an rx Observable.
 */
package com.calsalio.version.lib.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.bean.AppVersionBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface AppVersionApi {

    @GET("{path}")
    Observable<ApiResult<AppVersionBean>> getAppLatestVersionInfo(@Path("path") String path, @QueryMap Map<String,String> params);
}
