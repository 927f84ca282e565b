/*
 * Builds Retrofit service proxies over OkHttp clients and wraps the generic HttpService endpoints
 * in GET, POST, JSON and multipart helpers. Each helper makes the base URL end in a slash and
 * calls newApi. newApi builds a fresh OkHttpClient from newOkHttpBuilder, adds the static
 * interceptor if one is set, and stores a new Retrofit in the retrofit field. The asynchronous
 * helpers return an Observable composed with RxSchedulers.io_main(). The Sync helpers call
 * execute() and block the calling thread. The constructor timeouts, and the header and
 * userInterceptor from BaseHttp, are read each time a client is built.
 */
package com.calsalio.basic.http;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class HttpApi extends BaseHttp {

    /**
     * Overwritten by every newApi call, so it only holds the Retrofit built for the most recent
     * request made through this instance.
     */
    protected Retrofit retrofit;


    /**
     * Static, so an interceptor set here is added to the clients of every HttpApi instance built
     * afterwards; null means nothing extra is added.
     */
    private static Interceptor interceptor;


    /**
     * Uses the default READ_TIMEOUT, WRITE_TIMEOUT and CONNECT_TIMEOUT values, which
     * newOkHttpBuilder applies as milliseconds.
     */
    public HttpApi() {
        this(READ_TIMEOUT, WRITE_TIMEOUT, CONNECT_TIMEOUT);
    }

    public HttpApi(long readTimeOut, long writeTimeOut, long connectTimeOut) {
        super(readTimeOut, writeTimeOut, connectTimeOut);
    }

    public static Interceptor getInterceptor() {
        return interceptor;
    }

    public static void setInterceptor(Interceptor interceptor) {
        HttpApi.interceptor = interceptor;
    }

    /**
     * Builds a brand-new OkHttpClient on every call; callers that want to reuse one client must
     * pass it to the three-argument overload.
     */
    @Override
    public <T> T newApi(String baseUrl, Class<T> apiClass) {
        return newApi(baseUrl, apiClass, newOkHttpBuilder().build());
    }

    @Override
    public <T> T newApi(String baseUrl, Class<T> apiClass, OkHttpClient okHttpClient) {
        // The static interceptor is appended after those already in okHttpClient. With
        // newOkHttpBuilder the order is logger, header, userInterceptor, then this one.
        // newBuilder() leaves the passed client itself unchanged.
        if (interceptor != null) {
            okHttpClient = okHttpClient.newBuilder().addInterceptor(interceptor).build();
        }
        String url = baseUrl;
        // Retrofit rejects a base URL whose path does not end in '/'. A base ending in /v1 becomes
        // /v1/, so a relative path such as user resolves under v1 instead of replacing it.
        if (!url.endsWith("/")) {
            url += "/";
        }
        retrofit = newRetrofitBuilder(url, okHttpClient).build();
        return retrofit.create(apiClass);
    }

    @Override
    public OkHttpClient.Builder newOkHttpBuilder() {
        // Timeouts are taken as milliseconds; for example, a readTimeOut of 15000 waits 15 seconds
        // for data. The logging interceptor is added first, so it runs before the header and user
        // interceptors.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeTLoggerInterceptor("uuok", true));
        if (null != header)
            builder.addInterceptor(header);
        if (null != userInterceptor)
            builder.addInterceptor(userInterceptor);
        return builder;
    }

    @Override
    public Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient okHttpClient) {
        Retrofit.Builder rBuilder = new Retrofit.Builder();

        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";

        }
        rBuilder.baseUrl(baseUrl);
        rBuilder.client(okHttpClient);
        // The RxJava adapter lets HttpService methods return Observable, and Gson handles
        // converted bodies; ResponseBody results pass through unconverted.
        rBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        rBuilder.addConverterFactory(GsonConverterFactory.create());
        return rBuilder;

    }


    /**
     * Shared by all the request helpers below: a new HttpService proxy on a fresh client for the
     * given base.
     */
    protected HttpService newApi(String baseUrl) {
        return newApi(baseUrl, HttpService.class, newOkHttpBuilder().build());
    }

    public List<MultipartBody.Part> addFiles(String fieldKey, File file) {
        List<MultipartBody.Part> fileBodies = new ArrayList<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/*"), file);
        fileBodies.add(MultipartBody.Part.createFormData(fieldKey, file.getName(), requestBody));

        return fileBodies;
    }

    public List<MultipartBody.Part> addFiles(String fieldKey, File file, Map fileds) {
        List<MultipartBody.Part> fileBodies = new ArrayList<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/*"), file);
        fileBodies.add(MultipartBody.Part.createFormData(fieldKey, file.getName(), requestBody));
        // Each extra entry becomes a plain form field through toString(), so a null key or value
        // throws NullPointerException. A null or empty map adds nothing after the file part.
        if (fileds != null && fileds.size() > 0) {
            for (Map.Entry stringStringEntry : (Set<Map.Entry>) fileds.entrySet()) {
                fileBodies.add(MultipartBody.Part.createFormData(stringStringEntry.getKey().toString(), stringStringEntry.getValue().toString()));
            }
        }
        return fileBodies;
    }

    /**
     * path is substituted into the {path} template as already encoded, and params are sent as
     * already-encoded query parameters.
     */
    public Observable<ResponseBody> doGet(String baseUrl, String url, Map params) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).doGet(url, params)
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> doGetSync(String baseUrl, String url, Map params) throws IOException {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        // execute() blocks and throws IOException on transport failure; HTTP error statuses come
        // back inside the Response instead.
        return newApi(baseUrl).doGetSync(url, params)
                .execute();
    }

    public Observable<ResponseBody> doGetUrl(String url) {

        return newApi(getHost(url)).doGetUrl(url)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Returns the Call without running it; the caller must execute or enqueue it exactly once.
     */
    public Call<ResponseBody> doGetUrlCall(String url) {
        return newApi(getHost(url)).doGetUrlSync(url);
    }

    public Response<ResponseBody> doGetUrlSync(String url) throws IOException {

        return newApi(getHost(url)).doGetUrlSync(url)
                .execute();
    }

    public Observable<ResponseBody> doPost(String baseUrl, String url, Map params) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).doPost(url, params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Blocking multipart POST of ready-made parts, for example from addFiles or
     * ParamsMerge.buildParts.
     */
    public Response<ResponseBody> doPostFile(String baseUrl, String url, List<MultipartBody.Part> params) throws IOException {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).uploadFilesWithParts(url, params)
                .execute();
    }

    public Observable<ResponseBody> doPostFileAsync(String baseUrl, String url, List<MultipartBody.Part> params) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).uploadFilesWithPartsAsync(url, params)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBody> doPostJson(String baseUrl, String path, String bodyString) {

        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        // bodyString is sent verbatim as the body with a UTF-8 JSON media type; it is not checked
        // as JSON here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), bodyString);
        return newApi(baseUrl).doPostJson(path, requestBody)
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> doPostJsonSync(String baseUrl, String path, String bodyString) throws IOException {

        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), bodyString);
        return newApi(baseUrl).doPostJsonSync(path, requestBody)
                .execute();
    }

    public Response<ResponseBody> doPostSync(String baseUrl, String url, Map params) throws IOException {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).doPostSync(url, params)
                .execute();
    }

    public Observable<ResponseBody> doPostUrl(String url, Map params) {

        return newApi(getHost(url)).doPostUrl(url, params)
                .compose(RxSchedulers.io_main());
    }

    public Response<ResponseBody> doPostUrlSync(String url, Map params) throws IOException {

        return newApi(getHost(url)).doPostUrlSync(url, params)
                .execute();
    }

    public Response<ResponseBody> uploadFile(String baseUrl, String path, File file) throws IOException {
        // The form field name is fixed to avatar; use the four-argument overload for any other
        // field.
        List<MultipartBody.Part> fileBodies = addFiles("avatar", file);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).uploadFilesWithParts(path, fileBodies)
                .execute();
    }


    public Response<ResponseBody> uploadFile(String baseUrl, String path, String fileField, File file) throws IOException {
        List<MultipartBody.Part> fileBodies = addFiles(fileField, file);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).uploadFilesWithParts(path, fileBodies)
                .execute();
    }

    /**
     * The file part goes first, followed by one text part per params entry.
     */
    public Response<ResponseBody> uploadFileAndParams(String baseUrl, String path, String fileField, File file, Map params) throws IOException {
        List<MultipartBody.Part> fileBodies = addFiles(fileField, file, params);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).uploadFilesWithParts(path, fileBodies)
                .execute();
    }

    public Observable<ResponseBody> uploadFileAndParamsAsync(String baseUrl, String path, String fileField, File file, Map params) {
        List<MultipartBody.Part> fileBodies = addFiles(fileField, file, params);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).uploadFilesWithPartsAsync(path, fileBodies)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBody> uploadFileAsync(String baseUrl, String path, String fileField, File file) {
        List<MultipartBody.Part> fileBodies = addFiles(fileField, file);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";

        }
        return newApi(baseUrl).uploadFilesWithPartsAsync(path, fileBodies)
                .compose(RxSchedulers.io_main());
    }
}
