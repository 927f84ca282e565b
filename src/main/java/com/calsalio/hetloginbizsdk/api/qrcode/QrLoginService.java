/*
 * Retrofit declarations for the two QR-login calls. Each posts form-encoded fields from a map to
 * whatever path the caller substitutes into {path}, so the endpoint is chosen by QrLoginApi, not
 * here.
 */
package com.calsalio.hetloginbizsdk.api.qrcode;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface QrLoginService {

    /**
     * 扫描二维码登陆前置认证
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> scanQrcode(@Path("path") String path,
                                             @FieldMap Map<String, String> params);

    /**
     * 最终扫描二维码登陆
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> scanLogin(@Path("path") String path,
                                            @FieldMap Map<String, String> params);
}
