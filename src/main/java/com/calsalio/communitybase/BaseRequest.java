package com.calsalio.communitybase;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.http.HttpManager;
import com.calsalio.http.cache.model.CacheMode;
import com.calsalio.http.model.HttpParams;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Settings shared by the requests of the http library: host, path, parameters, signing, cache
 * and retries. build() signs the parameters and makes the Retrofit service the request runs on;
 * the subclasses then send it.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    /**
     * The calls the requests make, relative to the base url.
     */
    public interface ApiService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);

        @Streaming
        @GET
        Observable<ResponseBody> downloadFile(@Url String url);
    }

    protected Context context;
    protected String baseUrl;
    protected String url;
    protected HttpParams parameter = new HttpParams();
    protected boolean sign;
    protected boolean isSyncRequest;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    protected RxCacheHelper.Cache rxCache;
    protected int retryCount = 0;
    protected long retryDelayMillis = 500;
    protected long retryIncreaseDelay = 0;
    protected ApiService apiService;

    public BaseRequest(String url) {
        this.url = url;
        this.context = AppDelegate.getAppContext();
    }

    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return (R) this;
    }

    public R sign(boolean sign) {
        this.sign = sign;
        return (R) this;
    }

    public R params(HttpParams params) {
        parameter.put(params);
        return (R) this;
    }

    public R params(String key, String value) {
        parameter.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R syncRequest(boolean syncRequest) {
        this.isSyncRequest = syncRequest;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R retryDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
        return (R) this;
    }

    public R retryIncreaseDelay(long retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return (R) this;
    }

    /**
     * Signs the parameters (access token, time stamp and, when asked, the signature) and makes the
     * service for the base url, or the app's API host when none was set.
     */
    public R build() {
        TreeMap<String, String> params = new TreeMap<>(parameter.urlParamsMap);
        TreeMap<String, String> signed = new HetParamsMerge().setPath(url)
                .addMap(params)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(sign)
                .getParams();
        parameter.clear();
        parameter.put(signed);

        String host = TextUtils.isEmpty(baseUrl) ? AppGlobalHost.getHost() : baseUrl;
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        OkHttpClient.Builder client = OkHttpManager.getClient().newBuilder();
        for (Interceptor interceptor : HttpManager.getInstance().getInterceptors()) {
            client.addInterceptor(interceptor);
        }
        apiService = new Retrofit.Builder()
                .baseUrl(host)
                .client(client.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        rxCache = new RxCacheHelper.Cache(context, cacheMode, cacheKey);
        return (R) this;
    }
}
