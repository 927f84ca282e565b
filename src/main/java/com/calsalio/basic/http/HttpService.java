/*
 * Declares the generic Retrofit endpoints that HttpApi proxies: form-encoded, JSON and multipart
 * POSTs, plus GETs. Each comes in an Observable form for RxJava and a Call form that HttpApi
 * executes synchronously. Methods taking a path resolve it against the Retrofit base URL, while
 * @Url methods take a full address that replaces the base.
 */
package com.calsalio.basic.http;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService {


    /**
     * encoded = true keeps slashes and other reserved characters in path as given, so a path like
     * user/info stays two segments instead of being escaped.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ResponseBody> doPost(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Call<ResponseBody> doPostSync(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> doPostUrl(@Url String url, @FieldMap Map<String, String> params);

    @Multipart
    @POST("{path}")
    Observable<ResponseBody> uploadFilesWithPartsAsync(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> doPostUrlSync(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Query values are marked encoded = true, so callers must percent-escape them themselves.
     */
    @GET("{path}")
    Observable<ResponseBody> doGet(@Path(value = "path", encoded = true) String path, @QueryMap(encoded = true) Map<String, String> params);

    @GET("{path}")
    Call<ResponseBody> doGetSync(@Path(value = "path", encoded = true) String path, @QueryMap(encoded = true) Map<String, String> params);

    @GET
    Observable<ResponseBody> doGetUrl(@Url String url);

    @GET
    Call<ResponseBody> doGetUrlSync(@Url String url);

    @Multipart
    @POST("{path}")
    Call<ResponseBody> uploadFilesWithParts(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> parts);

    /**
     * The Content-Type header is fixed here for the JSON endpoints; the body is a prebuilt
     * RequestBody passed through unchanged.
     */
    @Headers("Content-Type: application/json")
    @POST("{path}")
    Observable<ResponseBody> doPostJson(@Path(value = "path", encoded = true) String path, @Body RequestBody bodyString);

    @Headers("Content-Type: application/json")
    @POST("{path}")
    Call<ResponseBody> doPostJsonSync(@Path(value = "path", encoded = true) String url, @Body RequestBody bodyString);
}
