/*
 * Runs one-off HTTP calls against an arbitrary base URL, separate from the shared client in
 * OkHttpManager. Each method builds its own OkHttpClient with a logging interceptor and 60-second
 * timeouts. It wraps that client in a Retrofit with Gson and RxJava adapters and forwards to the
 * matching ApiService method, returning the body unparsed. Nothing is kept between calls, so every
 * call creates a fresh client and connection pool.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class CustomHttpApi {
    private final static String TAG = "uuok";

    /**
     * The returned Observable is cold: no request is sent until something subscribes.
     */
    public static Observable<ResponseBody> doGet(String URL, String urlPath, Map map) {
        // 60000 ms is 60 s for each of connect, read and write, four times the 15 s defaults used
        // by OkHttpManager.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeTLoggerInterceptor(TAG, true))
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        // Retrofit throws IllegalArgumentException here unless URL ends with "/", and urlPath is
        // then resolved relative to it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        // The RxSchedulers.io_main transformer decides which threads the request and its callbacks
        // run on.
        return service.doGet(urlPath, map).compose(RxSchedulers.<ResponseBody>io_main());
    }

    public static Observable<ResponseBody> doPost(String URL, String urlPath, Map map) {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeTLoggerInterceptor(TAG, true))
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        return service.doPost(urlPath, map).compose(RxSchedulers.<ResponseBody>io_main());
    }

    /**
     * Only builds the Call, and nothing here does I/O despite the throws clause. The caller must
     * still execute or enqueue it.
     */
    public static Call<ResponseBody> doSyncGet(String URL, String urlPath, Map map) throws IOException {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeTLoggerInterceptor(TAG, true))
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        Call call = service.doSyncGet(urlPath, map);
        return (Call<ResponseBody>) call;
    }

    /**
     * Unlike doSyncGet, this sends the request at once on the calling thread, blocking for up to
     * the timeouts, and only then wraps the result in an Observable. A network failure therefore
     * surfaces as an IOException from this method, not through the Observable.
     */
    public static Observable<ResponseBody> doSyncPost(String URL, String urlPath, Map map) throws IOException {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HeTLoggerInterceptor(TAG, true))
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        Call call = service.doSyncPost(urlPath, map);
        // Retrofit's body() is null for a non-2xx response, so a subscriber can receive a null
        // ResponseBody.
        return Observable.just((ResponseBody) call.execute().body());
    }
}
