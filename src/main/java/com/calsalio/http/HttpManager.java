package com.calsalio.http;

import com.calsalio.communitybase.ApiRequest;
import com.calsalio.communitybase.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Entry of the http library: get/post make the requests, and the interceptors added here are
 * the ones the requests' clients get.
 */
public class HttpManager {
    private static HttpManager instance;
    private final List<Interceptor> interceptors = new ArrayList<>();

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    private HttpManager() {
    }

    public static ApiRequest get(String url) {
        return new ApiRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public synchronized HttpManager addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public synchronized HttpManager removeInterceptor(Interceptor interceptor) {
        interceptors.remove(interceptor);
        return this;
    }

    public synchronized List<Interceptor> getInterceptors() {
        return new ArrayList<>(interceptors);
    }
}
