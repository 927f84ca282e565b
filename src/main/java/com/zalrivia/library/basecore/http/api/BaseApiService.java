/*
 * Declares the Retrofit endpoints that both BaseApi services share; each one returns the raw
 * ResponseBody, so BaseApi chooses how to decode it. Methods ending in 2 take the whole target as
 * @Url, while most unsuffixed ones put their argument into a {url} or {path} template that
 * resolves against the base URL of the Retrofit.
 */
package com.zalrivia.library.basecore.http.api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface BaseApiService {

    @GET("")
    Observable<ResponseBody> get2(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("")
    Observable<ResponseBody> post2(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);

    @POST("")
    Observable<ResponseBody> postBody2(@Url String url, @Body Object jsonObject);

    @POST("{url}")
    Observable<ResponseBody> postBody(@Path("url") String path, @Body Object jsonObject);

    @Multipart
    @POST("")
    Observable<ResponseBody> uploadFiles2(@Url String url, @Part() List<MultipartBody.Part> parts);

    @Multipart
    @POST("{path}")
    Observable<ResponseBody> uploadFiles(@Path("path") String meet_time, @Part() List<MultipartBody.Part> parts);

    /**
     * The PUT, DELETE and PATCH endpoints send their map as query parameters, not in a request
     * body.
     */
    @PUT("")
    Observable<ResponseBody> put2(@Url String url, @QueryMap Map<String, String> map);

    @PUT("{url}")
    Observable<ResponseBody> put(@Path("url") String path, @QueryMap Map<String, String> map);

    @DELETE("")
    Observable<ResponseBody> delete2(@Url String url, @QueryMap Map<String, String> map);

    @DELETE("{url}")
    Observable<ResponseBody> delete(@Path("url") String path, @QueryMap Map<String, String> map);


    @PATCH("")
    Observable<ResponseBody> patch2(@Url String url,@QueryMap Map<String, String> map);

    @PATCH("{url}")
    Observable<ResponseBody> patch(@Path("url") String path, @QueryMap Map<String, String> map);

    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
