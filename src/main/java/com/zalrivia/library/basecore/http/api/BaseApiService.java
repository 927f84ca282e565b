package com.zalrivia.library.basecore.http.api;

import java.util.List;
import java.util.Map;

import okhttp3.q;
import okhttp3.w;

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
    Observable<w> get2(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<w> get(@Url String url, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("")
    Observable<w> post2(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<w> post(@Url String url, @FieldMap Map<String, String> fields);

    @POST("")
    Observable<w> postBody2(@Url String url, @Body Object jsonObject);

    @POST("{url}")
    Observable<w> postBody(@Path("url") String path, @Body Object jsonObject);

    @Multipart
    @POST("")
    Observable<w> uploadFiles2(@Url String url, @Part() List<q.b> parts);

    @Multipart
    @POST("{path}")
    Observable<w> uploadFiles(@Path("path") String meet_time, @Part() List<q.b> parts);

    /**
     * PUT, DELETE and PATCH send the map as query parameters here, not in a body.
     */
    @PUT("")
    Observable<w> put2(@Url String url, @QueryMap Map<String, String> map);

    @PUT("{url}")
    Observable<w> put(@Path("url") String path, @QueryMap Map<String, String> map);

    @DELETE("")
    Observable<w> delete2(@Url String url, @QueryMap Map<String, String> map);

    @DELETE("{url}")
    Observable<w> delete(@Path("url") String path, @QueryMap Map<String, String> map);


    @PATCH("")
    Observable<w> patch2(@Url String url,@QueryMap Map<String, String> map);

    @PATCH("{url}")
    Observable<w> patch(@Path("url") String path, @QueryMap Map<String, String> map);

    /**
     * The whole response is returned without any result decoding, and BaseApi.downloadFile hands
     * it straight to DownLoadSubscriber.
     */
    @GET
    Observable<w> downloadFile(@Url String url);
}
