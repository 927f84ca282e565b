/*
 * Holds one shared OkHttpClient in a static field, built lazily by getClient from the default
 * builder that newClient returns: timeouts, a 100 MB disk cache, a header interceptor, a logger
 * and a shared public interceptor. Each setter copies the current client with newBuilder, changes
 * one setting and stores the rebuilt client back, so changes stack on whatever client exists.
 * release drops the client, so the next getClient starts again from defaults. create, creater and
 * newOkHttp hand back separate builders or clients and leave the shared field as it is.
 */
package com.calsalio.basic.data.http.okhttp;

import android.os.Environment;
import android.util.Log;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.AccessTokenExpiredListener;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HttpCacheInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SystemInfoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Okhttp请求入口
 */
public class OkHttpManager {
    /**
     * Milliseconds, so 15 * 1000 is 15 seconds. Only newClient reads these three fields, and
     * setWriteTimeout and the other timeout setters do not update them.
     */
    public static long writeTimeOut = 15 * 1000;

    public static long readTimeOut = 15 * 1000;

    public static long connectTimeOut = 15 * 1000;

    public static String TAG = "uuok";

    /**
     * Null until the first getClient call or setter call, and null again after release.
     */
    private static OkHttpClient client;

    private static NetworkLoadingListener loadingListener;

    private static InputStream[] certificates;

    private static HeTNetworkLoadingInterceptor networkInterceptor;

    /**
     * Created once in newClient when null, then reused by every client built afterwards.
     * setAccessTokenExpiredListener casts it to HeTInterceptor, so it must be one when that method
     * is called.
     */
    public static Interceptor publicInterceptor;

    /**
     * If assigned before the first newClient call, it replaces the default User-Agent and cookie
     * interceptor. Otherwise newClient stores that default here and reuses it.
     */
    public static Interceptor headInterceptor;

    private OkHttpManager() {
    }

    /**
     * There is no duplicate check, so calling this twice with the same interceptor adds it twice.
     */
    public static void addInterceptor(Interceptor interceptor) {
        client = getClient().newBuilder().addInterceptor(interceptor).build();
    }

    public static void addNetworkInterceptor(Interceptor interceptor) {
        client = getClient()
                .newBuilder()
                .addNetworkInterceptor(interceptor)
                .build();
    }

    /**
     * Instead of stacking a second loading interceptor, this looks for an existing
     * HeTNetworkLoadingInterceptor among the application interceptors and swaps its listener. A
     * new one is appended only when none is found.
     */
    public static void addNetworkLoadingListener(NetworkLoadingListener listener) {
        loadingListener = listener;
        OkHttpClient.Builder builder = getClient().newBuilder();
        boolean isRepeat = false;
        for (Interceptor interceptor : builder.interceptors()) {
            if (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor) {
                ((HeTNetworkLoadingInterceptor) interceptor).setLoadingListener(listener);
                isRepeat = true;
                break;
            }
        }
        if (!isRepeat) {
            builder.addInterceptor(new HeTNetworkLoadingInterceptor(listener));
        }
        client = builder.build();
    }

    public static void setReadTimeout(long readTimeOut) {
        client = getClient().newBuilder().readTimeout(readTimeOut, TimeUnit.MILLISECONDS).build();
    }

    public static void setConnectTimeout(long connectTimeOut) {
        client = getClient().newBuilder().connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS).build();
    }

    public static void setWriteTimeout(long writeTimeOut) {
        client = getClient().newBuilder().writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS).build();
    }

    public static void setCertificates(InputStream... certificates) {
        OkHttpManager.certificates = certificates;
        // The same trust manager goes to both the socket factory and OkHttp, so certificate checks
        // use the supplied certificates.
        X509TrustManager trustManager = HttpsUtils.getTrustManager(certificates);
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(trustManager, null, null);
        client = getClient().newBuilder()
                .sslSocketFactory(sslSocketFactory, trustManager).build();
    }

    public static void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        X509TrustManager trustManager = HttpsUtils.getTrustManager(certificates);
        // Like the single-argument version, but this also passes a BKS key store and its password
        // for a client key. It does not store the certificates in the field.
        client = getClient().newBuilder()
                .sslSocketFactory(HttpsUtils.getSslSocketFactory(trustManager, bksFile, password), trustManager).build();
    }

    public static OkHttpClient.Builder create(InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        // Starts from newClient defaults and passes only a socket factory built straight from the
        // streams, with no separate trust manager.
        return newClient().sslSocketFactory(sslSocketFactory);
    }

    public static OkHttpClient.Builder creater(HeTNetworkLoadingInterceptor interceptor, InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        // Starts from a bare builder, so none of newClient's timeouts, cache or interceptors
        // apply.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory);

        return okHttpClient;
    }

    public static OkHttpClient getClient() {
        // A fresh client is built only on the first call or after release. Otherwise the cached
        // one is returned with every setter change applied.
        if (client == null) {
            client = newClient().build();
        }
        return client;
    }

    public static OkHttpClient.Builder newClient() {
        Interceptor headerInterceptor = new Interceptor() {
            // Runs on each request. header() replaces any existing User-Agent and cookie values
            // rather than appending to them.
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder builder = originalRequest.newBuilder()
                        .header("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                        .header("cookie", SystemInfoUtils.getClifeStrategy());
                return chain.proceed(builder.build());
            }
        };

        HeTLoggerInterceptor privateInterceptor = new HeTLoggerInterceptor(TAG, true);
        File httpCacheDirectory;
        // Prefers the app's cache directory. When no app context or cache directory is available,
        // it falls back to a "het" folder on external storage.
        if (AppNetDelegate.getAppContext() != null && AppNetDelegate.getAppContext().getCacheDir() != null) {
            httpCacheDirectory = AppNetDelegate.getAppContext().getCacheDir();
        } else {
            String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
            httpCacheDirectory = new File(storage + "/het");
        }
        //设置缓存 100M
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);

        // Shared by every builder from here on, so a listener set through
        // setAccessTokenExpiredListener reaches all of them.
        if (publicInterceptor == null) {
            publicInterceptor = new HeTInterceptor();
        }

        if (headInterceptor == null) {
            headInterceptor = headerInterceptor;
        }
        // Application interceptors run in the order they are added: header, then logger, then
        // public, so the logger sees the added headers. HttpCacheInterceptor is a network
        // interceptor and runs only when a request actually goes to the network.
        return new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .addInterceptor(headInterceptor)
                .addInterceptor(privateInterceptor)
                .addInterceptor(publicInterceptor)
                .cache(cache);
    }

    /**
     * Builds an independent client from defaults plus the given certificates, and does not replace
     * the shared client.
     */
    public static OkHttpClient newOkHttp(InputStream... certificates) {
        OkHttpManager.certificates = certificates;
        X509TrustManager trustManager = HttpsUtils.getTrustManager(certificates);
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(trustManager, null, null);
        return newClient()
                .sslSocketFactory(sslSocketFactory, trustManager).build();
    }

    public static void release() {
        // The next getClient rebuilds from defaults, dropping interceptors, timeouts, loading
        // listener wiring and certificates added through setters. The loadingListener field itself
        // is kept.
        client = null;
    }

    public static NetworkLoadingListener getLoadingListener() {
        return loadingListener;
    }

    /**
     * Set accessToken expired listener
     */
    public static void setAccessTokenExpiredListener(AccessTokenExpiredListener accessTokenExpiredListener) {
        // This does nothing until newClient has run or publicInterceptor has been assigned,
        // because the field is null before then.
        if (publicInterceptor != null) {
            ((HeTInterceptor) publicInterceptor).setAccessTokenExpiredListener(accessTokenExpiredListener);
        }

    }
}
