/*
 * Retrofit service with one multipart POST whose relative URL is supplied per call, sending one
 * file part plus a map of extra parts and returning the raw ResponseBody.
 */
package com.calsalio.sleep.dolphin.biz.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

public interface BaseExtendApiService {

    @Multipart
    @POST("{url}")
    Observable<ResponseBody> uploadFile(@Path("url") String url, @Part MultipartBody.Part picFile, @PartMap Map<String, RequestBody> params);
}
