package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.r;
import okhttp3.w;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class CustomHttpApi {
    private final static String TAG = "uuok";

    public static Observable<w> doGet(String URL, String urlPath, Map map) {
        r mOkHttpClient = new r.b()
                .a(new HeTLoggerInterceptor(TAG, true))
                .a(60000, TimeUnit.SECONDS)
                .c(60000, TimeUnit.SECONDS)
                .d(60000, TimeUnit.SECONDS)
                .a();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        Observable<w> observable = service.doGet(urlPath, map).compose(RxSchedulers.<w>io_main());
        return observable;
    }

    public static Observable<w> doPost(String URL, String urlPath, Map map) {
        r mOkHttpClient = new r.b()
                .a(new HeTLoggerInterceptor(TAG, true))
                .a(60000, TimeUnit.SECONDS)
                .c(60000, TimeUnit.SECONDS)
                .d(60000, TimeUnit.SECONDS)
                .a();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        Observable<w> observable = service.doPost(urlPath, map).compose(RxSchedulers.<w>io_main());
        return observable;
    }

    public static Call<w> doSyncGet(String URL, String urlPath, Map map) throws IOException {
        r mOkHttpClient = new r.b()
                .a(new HeTLoggerInterceptor(TAG, true))
                .a(60000, TimeUnit.SECONDS)
                .c(60000, TimeUnit.SECONDS)
                .d(60000, TimeUnit.SECONDS)
                .a();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        Call call = service.doSyncGet(urlPath, map);
        return (Call<w>) call.execute().body();
    }

    public static Observable<w> doSyncPost(String URL, String urlPath, Map map) throws IOException {
        r mOkHttpClient = new r.b()
                .a(new HeTLoggerInterceptor(TAG, true))
                .a(60000, TimeUnit.SECONDS)
                .c(60000, TimeUnit.SECONDS)
                .d(60000, TimeUnit.SECONDS)
                .a();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService service = retrofit.create(ApiService.class);
        Call call = service.doSyncPost(urlPath, map);
        return (Observable<w>) call.execute().body();
    }
}
