/*
 * Builds Retrofit instances for the app's HTTP layer. A shared builder is made lazily from
 * OkHttpManager's client and the host from AppGlobalHost, with a Gson converter and an RxJava call
 * adapter. Each tagged request builds a Retrofit from that builder, gives it its own loading
 * interceptor carrying the tag, and keeps the newest result in a static field. release() drops the
 * builder, so the next tagged call rebuilds it with the client and host current at that time.
 */
package com.calsalio.basic.data.http.retrofit2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.converter.GsonConverterFactory;

import java.lang.reflect.Modifier;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitManager {

    private RetrofitManager() {

    }

    /**
     * Holds the Retrofit from the latest getRetrofit(tag) call; it stays null until that method
     * has run once.
     */
    protected static Retrofit retrofit;
    /**
     * Filled lazily by create() and shared by every tagged call until release() sets it back to
     * null.
     */
    protected static Retrofit.Builder builder= null;


    private static void create() {
        builder = getRetrofitBuilder(OkHttpManager.getClient());
    }

    /**
     * 创建一个Retrofit
     *
     * @param tag
     * @return
     */
    public static Retrofit getRetrofit(OkHttpTag tag) {
        if (builder == null) {
            create();
        }

        // A fresh Retrofit is built on each call, so instances returned by earlier calls keep
        // their own tagged interceptor and are not touched here.
        retrofit = createRetrofit(builder.build(), tag);

        return retrofit;
    }

    public static Retrofit.Builder getBuilder()
    {
        return builder;
    }

    /**
     * Returns whatever the last tagged call stored, or null if none has run yet.
     */
    public static Retrofit getRetrofit()
    {
        return retrofit;
    }

    /**
     * 通过OKhttp来获取retrofit
     *
     * @param client
     * @return
     */
    public static Retrofit getRetrofitByOkHttp(OkHttpClient client) {

        Retrofit retrofit = getRetrofitBuilder(client).build();

        return retrofit;
    }

    /**
     * Unlike createRetrofit, this sets the tag on the client's first loading interceptor in place,
     * so every Retrofit sharing that client sees the new tag; without such an interceptor nothing
     * changes.
     */
    public static void setOkHttp(Retrofit retrofit, OkHttpTag tag) {
        Call.Factory callFactory = retrofit.callFactory();
        if (callFactory instanceof OkHttpClient) {
            List<Interceptor> interceptors = ((OkHttpClient) callFactory).interceptors();
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    HeTNetworkLoadingInterceptor interceptor1 = ((HeTNetworkLoadingInterceptor) (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor ? interceptor : null));
                    if (interceptor1 != null) {
                        interceptor1.setOkHttpTag(tag);
                        return;
                    }
                }
                return;
            }
        }

    }

    /**
     * 通过OKhttp来获取retrofit
     *
     * @param client
     * @return
     */
    public static Retrofit.Builder getRetrofitBuilder(OkHttpClient client, String hostUrl) {
        String baseUrl = hostUrl;

        // Final, transient and static fields are left out of the JSON, and null fields are written
        // as explicit nulls instead of being dropped.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();

        // Retrofit rejects a base URL without a trailing slash, so one is added; for example
        // "host/api" becomes "host/api/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));

        return retrofitBuilder;
    }

    private static Retrofit.Builder getRetrofitBuilder(OkHttpClient client) {
        return getRetrofitBuilder(client, AppGlobalHost.getHost());
    }

    /**
     * When the client has a loading interceptor, returns a Retrofit whose client has its own
     * loading interceptor with this tag, so other callers' tags do not change it; else the same
     * instance it was given.
     */
    public static Retrofit createRetrofit(Retrofit oldRetrofit, OkHttpTag tag) {

        Call.Factory callFactory = oldRetrofit.callFactory();
        if (callFactory instanceof OkHttpClient) {
            List<Interceptor> interceptors = ((OkHttpClient) callFactory).interceptors();
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    HeTNetworkLoadingInterceptor interceptor1 = ((HeTNetworkLoadingInterceptor) (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor ? interceptor : null));
                    if (interceptor1 != null) {
                        HeTNetworkLoadingInterceptor own = new HeTNetworkLoadingInterceptor(OkHttpManager.getLoadingListener());
                        own.setOkHttpTag(tag);
                        OkHttpClient.Builder client = ((OkHttpClient) callFactory).newBuilder();
                        // The new interceptor takes the old one's index, so the interceptor order
                        // on the new client stays the same.
                        client.interceptors().set(interceptors.indexOf(interceptor), own);
                        return oldRetrofit.newBuilder().client(client.build()).build();
                    }
                }
            }
        }
        // Reached when the call factory is not an OkHttpClient or when it has no loading
        // interceptor.
        return oldRetrofit;
    }


    public static void release() {
        builder = null;
    }
}
