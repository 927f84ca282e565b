/*
 * Retrofit GET request that fills the URL path from the given string, sends the map as query
 * parameters, and yields the common JS version result.
 */
package com.calsalio.h5.sdk.mvp.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface H5VersionSdkApi
{
    @GET("{path}")
    Observable<ApiResult<JsCommVersionBean>> getH5VersionSdk(@Path("path") String domainUrl, @QueryMap Map<String, String> params);
}
