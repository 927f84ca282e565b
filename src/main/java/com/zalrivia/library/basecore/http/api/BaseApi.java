/*
 * Wraps two Retrofit services built from BaseApiService behind one lazily created singleton, and
 * returns an Observable of a typed result for most HTTP verbs. Calls without a suffix go through
 * baseApiService, which comes from RetrofitManager, and decode with ApiResultFunc. Calls ending in
 * 2 go through notHetApiService, built here on the shared OkHttpClient and the host from
 * AppGlobalHost, and decode with FreeResultFunc. The overload families differ only in whether the
 * result type is a Class or a Type, and in whether the caller may replace the decoder or the
 * scheduling transformer. The client, builder and services are static, so calling release() and
 * then getInstance() is the order that rebuilds them.
 */
package com.zalrivia.library.basecore.http.api;

import android.content.Context;
import android.os.Environment;

import com.zalrivia.library.basecore.http.func.ApiResultFunc;
import com.zalrivia.library.basecore.http.func.FreeResultFunc;
import com.zalrivia.library.basecore.http.subscriber.DownLoadSubscriber;
import com.zalrivia.library.basecore.http.subscriber.callback.DownLoadProgressCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HttpCacheInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.func.HttpResponseFunc;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SystemInfoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Cache;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BaseApi {
    /**
     * Read by newClient() every time it builds a client; all three timeouts are in milliseconds,
     * so 60000 is 60 seconds.
     */
    private static long connectTimeOut = 60000;
    private static long readTimeOut = 60000;
    private static long writeTimeOut = 60000;
    /**
     * Singleton slot that getInstance() fills and release() clears.
     */
    private static BaseApi instance;
    /**
     * Built once by getClient() from newClient(); the Retrofit behind notHetApiService is built on
     * it.
     */
    private static OkHttpClient client;
    /**
     * Cached by getRetrofi(); it keeps the base URL that was read when it was created.
     */
    private static Retrofit.Builder builder;
    /**
     * Used by the unsuffixed calls and by downloadFile; each new BaseApi reassigns it.
     */
    private static BaseApiService baseApiService;
    /**
     * Used by the calls ending in 2 and by uploadFiles1; each new BaseApi reassigns it.
     */
    private static BaseApiService notHetApiService;
    /**
     * Cached for each instance by getFreeTransformer(); it is raw-typed so that one object serves
     * every T.
     */
    private Observable.Transformer freeTransformer;


    /**
     * Every construction replaces both static services, so a new instance also changes the
     * services that older references to BaseApi use.
     */
    public BaseApi() {
        createApi();

    }


    private void createApi() {

        // RetrofitManager is asked for a Retrofit under an OkHttpTag named after this class; how
        // it builds that Retrofit is up to RetrofitManager.
        baseApiService = RetrofitManager.getRetrofit(new OkHttpTag(BaseApi.class.getName())).create(BaseApiService.class);
        // Goes through getRetrofi(), so it reuses the cached builder and the client from
        // getClient().
        notHetApiService = getRetrofi().create(BaseApiService.class);
    }


    public static OkHttpClient getClient() {
        // The first caller builds the client and later calls return the same object, so its cache
        // directory and interceptors are fixed from then on.
        if (client == null) {
            client = newClient().build();
        }
        return client;
    }

    /**
     * Default transformer for every call ending in 2 that gets no transformer of its own: it
     * subscribes on the io scheduler, delivers on the Android main thread and passes errors to
     * HttpResponseFunc.
     */
    private <T> Observable.Transformer<ResponseBody, T> getFreeTransformer() {
        if (freeTransformer == null) {
            freeTransformer = new Observable.Transformer() {
                public Object call(Object o) {
                    // The order matters: subscribeOn puts the request on io, observeOn moves
                    // delivery to the main thread, and onErrorResumeNext comes last so that errors
                    // thrown by the decoder's map step also reach HttpResponseFunc.
                    return ((Observable) o).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new HttpResponseFunc());
                }
            };
        }

        return freeTransformer;
    }

    // 获取单例
    public static BaseApi getInstance() {
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (BaseApi.class) {
                if (instance == null) {
                    instance = new BaseApi();
                }
            }
        }
        return instance;
    }

    /**
     * The builder is created once and then cached until release(), so the host from
     * AppGlobalHost.getHost() is read only on the first call after it.
     */
    private Retrofit getRetrofi() {
        // Each call returns a new Retrofit from the same builder, so all of them share the client,
        // the base URL and the converters.
        if (builder == null) {
            builder = getRetrofitBuilder(getClient(), AppGlobalHost.getHost());
        }
        return builder.build();
    }

    private Retrofit.Builder getRetrofitBuilder(OkHttpClient httpClient, String baseUrl) {
        // 16, 128 and 8 are the java.lang.reflect.Modifier values for final, transient and static,
        // so Gson skips any field with one of these modifiers. serializeNulls writes null fields
        // as JSON null instead of leaving them out.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(16, 128, 8).serializeNulls().create();

        // Retrofit throws IllegalArgumentException if baseUrl is not a valid URL or if its path
        // does not end in '/'. Relative paths in BaseApiService resolve against it, and the RxJava
        // adapter is what lets the service methods return Observable.
        return (new Retrofit.Builder()).baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    /**
     * Returns a fresh builder that has not been built yet, so a caller can add more settings
     * before build(); getClient() builds the shared client from it.
     */
    public static OkHttpClient.Builder newClient() {
        //user-agent
        Interceptor userAgentInterceptor = new Interceptor() {
            public Response intercept(Chain chain) throws IOException {
                // Every request gets a User-Agent built from the app context and APPID, and a
                // cookie header from getClifeStrategy(), both read again for each request.
                // addHeader appends, so a header the caller already set stays and a second one is
                // added.
                return chain.proceed(chain.request().newBuilder().addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID)).addHeader("cookie", SystemInfoUtils.getClifeStrategy()).build());
            }
        };
        HeTLoggerInterceptor mLoggingInterceptor = new HeTLoggerInterceptor("uuok", true);
        File cacheFile = null;
        // Uses the app's internal cache directory when the context and its cache directory are
        // both non-null; otherwise it falls back to a het folder under external storage.
        if (AppNetDelegate.getAppContext() != null && AppNetDelegate.getAppContext().getCacheDir() != null) {
            cacheFile = AppNetDelegate.getAppContext().getCacheDir();
        } else {
            String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
            cacheFile = new File(externalStorage + "/het");
        }
        // 104857600 bytes is 100 × 1024 × 1024, the most the disk cache may hold before OkHttp
        // evicts entries.
        Cache httpCache = new Cache(cacheFile, 104857600);
        // Application interceptors run in the order they are added (user agent, logger,
        // HeTInterceptor), so the logger sees the added headers. HttpCacheInterceptor is a network
        // interceptor, so it runs only for requests that reach the network, after the cache
        // lookup.
        return (new OkHttpClient.Builder())
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(mLoggingInterceptor)
                .addInterceptor(new HeTInterceptor())
                .cache(httpCache);
    }

    /**
     * 清除清理
     */
    public static void release() {
        // The services, the singleton and both Retrofit builders are dropped, so the next
        // getInstance() builds them again against the host set by then.
        baseApiService = null;
        builder = null;
        RetrofitManager.release();
        instance = null;

    }

    /**
     * The body is decoded by ApiResultFunc into tClass and then composed with
     * RxSchedulers._io_main(). delete puts url into the {url} template of the service. No request
     * is sent until the returned Observable is subscribed.
     */
    public <T> Observable<T> delete(String url, Map<String, String> params, Class<T> tClass) {
        return baseApiService.delete(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> delete2(String url, Map<String, String> params, Class<T> tClass) {
        return notHetApiService.delete2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    /**
     * Unlike the other calls, this one subscribes at once and returns the Subscription;
     * unsubscribing it stops the stream.
     */
    public Subscription downloadFile(Context context, String url, String path, String saveFileName,
                                     String fileSuffix, DownLoadProgressCallBack callBack) {
        // Every stage stays on io, so DownLoadSubscriber receives the body and any error on an io
        // thread. unsubscribeOn(io) also moves teardown off the thread that unsubscribes.
        return baseApiService.downloadFile(url).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribe(new DownLoadSubscriber(context, path, saveFileName, fileSuffix, callBack));
    }

    public <T> Observable<T> get(String url, Map<String, String> params, Class<T> tClass) {
        return baseApiService.get(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> get2(String url, Map<String, String> params, Class<T> tClass) {
        return notHetApiService.get2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> patch(String url, Map<String, String> params, Class<T> tClass) {
        return baseApiService.patch(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> patch2(String url, Map<String, String> params, Class<T> tClass) {
        return notHetApiService.patch2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    /**
     * params go out as a form-encoded body, not in the query string.
     */
    public <T> Observable<T> post(String url, Map<String, String> params, Class<T> tClass) {
        return baseApiService.post(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> post2(String url, Map<String, String> params, Class<T> tClass) {
        return notHetApiService.post2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    /**
     * params is written as the request body by the service's converter, and url fills the {url}
     * template.
     */
    public <T> Observable<T> postBody(String url, Object params, Class<T> tClass) {
        return baseApiService.postBody(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> postBody2(String url, Object params, Class<T> tClass) {
        return notHetApiService.postBody2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    /**
     * Even for PUT, params go into the query string and no body is sent.
     */
    public <T> Observable<T> put(String url, Map<String, String> params, Class<T> tClass) {
        return baseApiService.put(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> put2(String url, Map<String, String> params, Class<T> tClass) {
        return notHetApiService.put2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> uploadFiles(String url, List<MultipartBody.Part> params, Class<T> tClass) {
        return baseApiService.uploadFiles(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    /**
     * Sends through notHetApiService's uploadFiles, so the path resolves against the AppGlobalHost
     * host, yet it decodes with ApiResultFunc and schedules like the unsuffixed calls.
     */
    public <T> Observable<T> uploadFiles1(String url, List<MultipartBody.Part> params, Class<T> tClass) {
        return notHetApiService.uploadFiles(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> uploadFiles2(String url, List<MultipartBody.Part> params, Class<T> tClass) {
        return notHetApiService.uploadFiles2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    /**
     * The Type overloads repeat the Class ones above. A Type, such as the result of a Gson
     * TypeToken's getType(), can name a generic target like List<Foo>, which a Class cannot.
     */
    public <T> Observable<T> delete(String url, Map<String, String> params, Type tClass) {
        return baseApiService.delete(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> delete2(String url, Map<String, String> params, Type tClass) {
        return notHetApiService.delete2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> get(String url, Map<String, String> params, Type tClass) {
        return baseApiService.get(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> get2(String url, Map<String, String> params, Type tClass) {
        return notHetApiService.get2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> patch(String url, Map<String, String> params, Type tClass) {
        return baseApiService.patch(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> patch2(String url, Map<String, String> params, Type tClass) {
        return notHetApiService.patch2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> post(String url, Map<String, String> params, Type tClass) {
        return baseApiService.post(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> post2(String url, Map<String, String> params, Type tClass) {
        return notHetApiService.post2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> postBody(String url, Object params, Type tClass) {
        return baseApiService.postBody(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> postBody2(String url, Object params, Type tClass) {
        return notHetApiService.postBody2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> put(String url, Map<String, String> params, Type tClass) {
        return baseApiService.put(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> put2(String url, Map<String, String> params, Type tClass) {
        return notHetApiService.put2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    public <T> Observable<T> uploadFiles(String url, List<MultipartBody.Part> params, Type tClass) {
        return baseApiService.uploadFiles(url, params)
                .map(new ApiResultFunc(tClass))
                .compose(RxSchedulers._io_main());
    }

    public <T> Observable<T> uploadFiles2(String url, List<MultipartBody.Part> params, Type tClass) {
        return notHetApiService.uploadFiles2(url, params)
                .map(new FreeResultFunc(tClass))
                .compose(getFreeTransformer());
    }

    /**
     * A null transformer falls back to RxSchedulers._io_main(); a non-null one replaces it
     * entirely, so its threads and error handling are then up to the caller.
     */
    public <T> Observable<T> delete(String url, Map<String, String> params, Class<T> tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.delete(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    /**
     * Either hook may be null: func replaces FreeResultFunc and transformer replaces
     * getFreeTransformer(). When func is given, tClass is not used.
     */
    public <T> Observable<T> delete2(String url, Map<String, String> params, Class<T> tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.delete2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> get(String url, Map<String, String> params, Class<T> tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.get(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> get2(String url, Map<String, String> params, Class<T> tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.get2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> patch(String url, Map<String, String> params, Class<T> tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.patch(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> patch2(String url, Map<String, String> params, Class<T> tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.patch2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> post(String url, Map<String, String> params, Class<T> tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.post(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> post2(String url, Map<String, String> params, Class<T> tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.post2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> postBody(String url, Object params, Class<T> tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.postBody(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> postBody2(String url, Object params, Class<T> tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.postBody2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> put(String url, Map<String, String> params, Class<T> tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.put(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> put2(String url, Map<String, String> params, Class<T> tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.put2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> uploadFiles(String url, List<MultipartBody.Part> params, Class<T> tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.uploadFiles(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> uploadFiles2(String url, List<MultipartBody.Part> params, Class<T> tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.uploadFiles2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    /**
     * Same null fallbacks as the Class versions above, with the result type given as a Type.
     */
    public <T> Observable<T> delete(String url, Map<String, String> params, Type tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.delete(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> delete2(String url, Map<String, String> params, Type tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.delete2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> get(String url, Map<String, String> params, Type tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.get(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> get2(String url, Map<String, String> params, Type tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.get2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> patch(String url, Map<String, String> params, Type tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.patch(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> patch2(String url, Map<String, String> params, Type tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.patch2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> post(String url, Map<String, String> params, Type tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.post(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> post2(String url, Map<String, String> params, Type tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.post2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> postBody(String url, Object params, Type tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.postBody(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> postBody2(String url, Object params, Type tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.postBody2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> put(String url, Map<String, String> params, Type tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.put(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> put2(String url, Map<String, String> params, Type tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.put2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }

    public <T> Observable<T> uploadFiles(String url, List<MultipartBody.Part> params, Type tClass, Observable.Transformer<ApiResult<T>, T> transformer) {
        return baseApiService.uploadFiles(url, params).map(new ApiResultFunc(tClass)).compose(transformer == null ? RxSchedulers._io_main() : transformer);
    }

    public <T> Observable<T> uploadFiles2(String url, List<MultipartBody.Part> params, Type tClass, Func1<ResponseBody, T> func, Observable.Transformer<ResponseBody, T> transformer) {
        return notHetApiService.uploadFiles2(url, params).map(func == null ? new FreeResultFunc(tClass) : func).compose(transformer == null ? getFreeTransformer() : transformer);
    }
}
