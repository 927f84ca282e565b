/*
 * Retrofit interface that posts form-encoded fields from a map to a caller-given relative path and
 * returns the result as an Observable of ApiResult<String>.
 */
package com.calsalio.h5.sdk.ui.pay;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface H5PayService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>>
    prePayOrder(@Path("path") String path, @FieldMap Map<String, String>
            params);


}
