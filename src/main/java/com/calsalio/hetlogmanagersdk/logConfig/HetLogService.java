/*
 * Retrofit GET endpoint whose path is substituted at call time; it sends the given map as query
 * parameters and returns the parameter-value reply.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface HetLogService {
    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> getParamValue(@Path("path") String path, @QueryMap Map<String, String> params);

}
