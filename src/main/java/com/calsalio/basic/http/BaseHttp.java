package com.calsalio.basic.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Base of the http apis: timeouts (milliseconds), a header interceptor and a user interceptor that
 * every client gets, and the factory methods the apis implement.
 */
public abstract class BaseHttp {
    public static final long READ_TIMEOUT = 15 * 1000;
    public static final long WRITE_TIMEOUT = 15 * 1000;
    public static final long CONNECT_TIMEOUT = 15 * 1000;

    protected long readTimeOut;
    protected long writeTimeOut;
    protected long connectTimeOut;
    protected Interceptor header;
    protected Interceptor userInterceptor;

    public BaseHttp(long readTimeOut, long writeTimeOut, long connectTimeOut) {
        this.readTimeOut = readTimeOut;
        this.writeTimeOut = writeTimeOut;
        this.connectTimeOut = connectTimeOut;
    }

    public void setHeader(Interceptor header) {
        this.header = header;
    }

    public void setUserInterceptor(Interceptor userInterceptor) {
        this.userInterceptor = userInterceptor;
    }

    public abstract <T> T newApi(String baseUrl, Class<T> apiClass);

    public abstract <T> T newApi(String baseUrl, Class<T> apiClass, OkHttpClient okHttpClient);

    public abstract OkHttpClient.Builder newOkHttpBuilder();

    public abstract Retrofit.Builder newRetrofitBuilder(String baseUrl, OkHttpClient okHttpClient);

    /**
     * "scheme://host[:port]/" of an absolute url, the base url for a request to it.
     */
    public String getHost(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("not an http url: " + url);
        }
        return httpUrl.scheme() + "://" + httpUrl.host() + ":" + httpUrl.port() + "/";
    }

    protected Gson newGson() {
        return new GsonBuilder().serializeNulls().create();
    }
}
