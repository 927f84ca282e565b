package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the third-party sign-in: the app's cloud API, WeChat's and Weibo's open
 * APIs. The path, message and activity describe the call for the caller's own loading hint; the
 * service itself depends only on the host.
 */
public class ApiServiceFactory {
    public static final String WX_HOST = "https://api.weixin.qq.com/";
    public static final String SINA_HOST = "https://api.weibo.com/";

    private static volatile ApiServiceFactory instance;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static ApiServiceFactory getInstance() {
        if (instance == null) {
            synchronized (ApiServiceFactory.class) {
                if (instance == null) {
                    instance = new ApiServiceFactory();
                }
            }
        }
        return instance;
    }

    private synchronized Retrofit retrofit(String host) {
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        Retrofit retrofit = retrofits.get(host);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(OkHttpManager.getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(host, retrofit);
        }
        return retrofit;
    }

    public <T> T createHetService(Class<T> service, String path, String message, Activity activity) {
        return retrofit(AppGlobalHost.getHost()).create(service);
    }

    public <T> T createWxService(Class<T> service, String path, String message, Activity activity) {
        return retrofit(WX_HOST).create(service);
    }

    public <T> T createSinaService(Class<T> service, String path, String message, Activity activity) {
        return retrofit(SINA_HOST).create(service);
    }
}
