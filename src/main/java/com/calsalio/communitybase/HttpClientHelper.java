/*
 * Keeps one process-wide OkHttp client, built lazily from a default builder with 60-second
 * timeouts, a disk response cache and a fixed interceptor chain. Each setter copies the current
 * client through newBuilder, changes one setting and stores the rebuilt client back in the static
 * field. Changes therefore pile up in call order and reach only clients fetched afterwards; a
 * client already handed out keeps its old settings. The SSL builder helpers return unbuilt
 * builders for callers that want a separate client.
 */
package com.calsalio.communitybase;

import android.util.Log;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.thirdlogin.biz.SinaErrorInterceptor;
import com.calsalio.thirdlogin.biz.TokenRefreshInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the shared OkHttp client and helpers to reconfigure it.
 */
public class HttpClientHelper {
    /**
     * Also used as the tag of the logging interceptor built in createDefaultClientBuilder.
     */
    public static final String LOG_TAG = "uuok";

    private static OkHttpClient httpClient;

    private static final long CONNECT_TIMEOUT = 60000;
    private static final long READ_TIMEOUT = 60000;
    private static final long WRITE_TIMEOUT = 60000;

    private static final String WECHAT_API_URL = "https://api.weixin.qq.com";

    /**
     * Starts from a bare builder, so the result has none of the default timeouts, cache or
     * interceptors; only the socket factory made from the given certificates is set.
     */
    public static OkHttpClient.Builder createSslBuilder(HeTNetworkLoadingInterceptor interceptor, final InputStream... certificates) {
        SSLSocketFactory factory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        return new OkHttpClient.Builder().sslSocketFactory(factory);
    }

    public static OkHttpClient.Builder createDefaultClientBuilder() {
        Interceptor userAgentInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder()
                        .header("User-Agent", SystemInfoUtils.getUserAgent(AppDelegate.getAppContext(), AppConstant.APPID))
                        .build());
            }
        };

        HeTLoggerInterceptor loggerInterceptor = new HeTLoggerInterceptor(LOG_TAG, true);

        // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache in the app's cache directory; every
        // call of this method makes a new Cache object.
        Cache cache = new Cache(AppDelegate.getAppContext().getCacheDir(), 100 * 1024 * 1024);

        // Application interceptors run in the order they are added. The cache interceptor sees the
        // request first and the logger sees it last, after the User-Agent header is set. The cache
        // interceptor is also registered as a network interceptor, so it runs again on requests
        // that actually reach the network.
        return new OkHttpClient.Builder()
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new NetworkCacheInterceptor())
                .addInterceptor(new NetworkCacheInterceptor())
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(new TokenRefreshInterceptor())
                .addInterceptor(new SinaErrorInterceptor())
                .addInterceptor(loggerInterceptor)
                .cache(cache);
    }

    public static void setConnectTimeout(final long timeout) {
        httpClient = getClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Unlike createSslBuilder, this keeps the full default configuration and only swaps in the
     * socket factory built from the certificates.
     */
    public static OkHttpClient.Builder createSslBuilderForUrl(String url, final InputStream... certificates) {
        SSLSocketFactory factory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        OkHttpClient.Builder builder = createDefaultClientBuilder();
        return builder.sslSocketFactory(factory);
    }

    /**
     * Every setter goes through here, so the first setter call also builds the default client
     * before changing it.
     */
    public static OkHttpClient getClient() {
        if (httpClient == null) {
            httpClient = createDefaultClientBuilder().build();
        }
        return httpClient;
    }

    /**
     * Each call adds one more network interceptor, so passing the same instance twice registers it
     * twice.
     */
    public static void addNetworkInterceptor(final Interceptor interceptor) {
        httpClient = getClient().newBuilder()
                .addNetworkInterceptor(interceptor)
                .build();
    }

    /**
     * Hands the new listener to the first HeTNetworkLoadingInterceptor among the application
     * interceptors, so repeated calls do not stack loading interceptors. A new one is added at the
     * end of the chain only when none exists. The client is rebuilt in either case.
     */
    public static void setNetworkLoadingListener(final NetworkLoadingListener listener) {
        OkHttpClient.Builder builder = getClient().newBuilder();
        boolean hasLoadingInterceptor = false;

        for (Interceptor interceptor : builder.interceptors()) {
            if (interceptor == null || !(interceptor instanceof HeTNetworkLoadingInterceptor)) {
                continue;
            }
            hasLoadingInterceptor = true;
            HeTNetworkLoadingInterceptor loadingInterceptor = (HeTNetworkLoadingInterceptor) interceptor;
            if (loadingInterceptor != null) {
                loadingInterceptor.setLoadingListener(listener);
                break;
            }
        }

        if (!hasLoadingInterceptor) {
            builder.addInterceptor(new HeTNetworkLoadingInterceptor(listener));
        }

        httpClient = builder.build();
    }

    public static void setWriteTimeout(final long timeout) {
        httpClient = getClient().newBuilder()
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Replaces only the socket factory. setSslCertificatesWithPassword does the same, but also
     * passes a key store and its password through to HttpsUtils.
     */
    public static void setSslCertificates(final InputStream... certificates) {
        SSLSocketFactory factory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        httpClient = getClient().newBuilder()
                .sslSocketFactory(factory)
                .build();
    }

    public static void setReadTimeout(final long timeout) {
        httpClient = getClient().newBuilder()
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static void setSslCertificatesWithPassword(final InputStream[] certs, final InputStream ksFile, final String ksPassword) {
        httpClient = getClient().newBuilder()
                .sslSocketFactory(HttpsUtils.getSslSocketFactory(certs, ksFile, ksPassword))
                .build();
    }

    /**
     * Network cache interceptor that forces cache when there is no network
     */
    static class NetworkCacheInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Connectivity is checked before the request goes on. When offline, the request is
            // rewritten with FORCE_CACHE, and OkHttp then answers from the cache, or with a 504
            // response if nothing is cached.
            Request okRequest = chain.request();
            if (!NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                okRequest = okRequest.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.d("Okhttp", "no network");
            }
            Response okResponse = chain.proceed(okRequest);
            if (NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                String cacheControl = okRequest.cacheControl().toString();
                // Use the request's cache-control when we have network
                return okResponse.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
            } else {
                // Force cache when no network
                return okResponse.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=2419200").removeHeader("Pragma").build();
            }
        }
    }
}
