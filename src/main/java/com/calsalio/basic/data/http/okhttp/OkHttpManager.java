package com.calsalio.basic.data.http.okhttp;

import android.os.Environment;
import android.util.Log;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.AccessTokenExpiredListener;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SystemInfoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.b;
import okhttp3.c;
import okhttp3.r;
import okhttp3.t;
import okhttp3.v;

/**
 * Okhttp请求入口
 */
public class OkHttpManager {
    public static long writeTimeOut = 15 * 1000;

    public static long readTimeOut = 15 * 1000;

    public static long connectTimeOut = 15 * 1000;

    public static String TAG = "uuok";

    private static r client;

    private static NetworkLoadingListener loadingListener;

    private static InputStream[] certificates;

    private static HeTNetworkLoadingInterceptor networkInterceptor;

    public static Interceptor publicInterceptor;

    public static Interceptor headInterceptor;

    private OkHttpManager() {
    }

    public static void addInterceptor(Interceptor interceptor) {
        client = getClient().q().a(interceptor).a();
    }

    public static void addNetworkInterceptor(Interceptor interceptor) {
        client = getClient()
                .q()
                .b(interceptor)
                .a();
    }

    public static void addNetworkLoadingListener(NetworkLoadingListener listener) {
        loadingListener = listener;
        r.b builder = getClient().q();
        boolean isRepeat = false;
        for (Interceptor interceptor : builder.b()) {
            if (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor) {
                ((HeTNetworkLoadingInterceptor) interceptor).setLoadingListener(listener);
                isRepeat = true;
                break;
            }
        }
        if (!isRepeat) {
            builder.a(new HeTNetworkLoadingInterceptor(listener));
        }
        client = builder.a();
    }

    public static void setReadTimeout(long readTimeOut) {
        client = getClient().q().c(readTimeOut, TimeUnit.MILLISECONDS).a();
    }

    public static void setConnectTimeout(long connectTimeOut) {
        client = getClient().q().a(connectTimeOut, TimeUnit.MILLISECONDS).a();
    }

    public static void setWriteTimeout(long writeTimeOut) {
        client = getClient().q().d(writeTimeOut, TimeUnit.MILLISECONDS).a();
    }

    public static void setCertificates(InputStream... certificates) {
        OkHttpManager.certificates = certificates;
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        client = getClient().q()
                .a(new HttpsUtils.UnSafeHostnameVerifier())
                .a(sslSocketFactory, new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }).a();
    }

    public static void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        client = getClient().q()
                .a(HttpsUtils.getSslSocketFactory(certificates, bksFile, password), new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }).a();
    }

    public static r.b create(InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        return newClient().a(new HttpsUtils.UnSafeHostnameVerifier()).a(sslSocketFactory);
    }

    public static r.b creater(HeTNetworkLoadingInterceptor interceptor, InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        r.b okHttpClient = new r.b()
                .a(new HttpsUtils.UnSafeHostnameVerifier())
                .a(sslSocketFactory);

        return okHttpClient;
    }

    public static r getClient() {
        if (client == null) {
            client = newClient().a();
        }
        return client;
    }

    public static r.b newClient() {
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public v intercept(Chain chain) throws IOException {
                t originalRequest = chain.request();
                t.a builder = originalRequest.f()
                        .a("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                        .a("cookie", SystemInfoUtils.getClifeStrategy());
                return chain.proceed(builder.a());
            }
        };

        HeTLoggerInterceptor privateInterceptor = new HeTLoggerInterceptor(TAG, true);
        File httpCacheDirectory;
        if (AppNetDelegate.getAppContext() != null && AppNetDelegate.getAppContext().getCacheDir() != null) {
            httpCacheDirectory = AppNetDelegate.getAppContext().getCacheDir();
        } else {
            String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
            httpCacheDirectory = new File(storage + "/het");
        }
        //设置缓存 100M
        b cache = new b(httpCacheDirectory, 100 * 1024 * 1024);

        if (publicInterceptor == null) {
            publicInterceptor = new HeTInterceptor();
        }

        if (headInterceptor == null) {
            headInterceptor = headerInterceptor;
        }
        return new r.b()
                .c(readTimeOut, TimeUnit.MILLISECONDS)
                .a(connectTimeOut, TimeUnit.MILLISECONDS)
                .d(writeTimeOut, TimeUnit.MILLISECONDS)
                .b(new HttpCacheInterceptor())
                .a(headInterceptor)
                .a(privateInterceptor)
                .a(publicInterceptor)
                .a(cache);
    }

    public static r newOkHttp(InputStream... certificates) {
        OkHttpManager.certificates = certificates;
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        return newClient()
                .a(new HttpsUtils.UnSafeHostnameVerifier())
                .a(sslSocketFactory, new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }).a();
    }

    public static void release() {
        client = null;
    }

    static class HttpCacheInterceptor implements Interceptor {
        @Override
        public v intercept(Chain chain) throws IOException {
            t request = chain.request();
            if (!NetworkUtil.isNetworkAvailable(AppNetDelegate.getAppContext())) {             //没网强制从缓存读取(必须得写，不然断网状态下，退出应用，或者等待一分钟后，就获取不到缓存）
                request = request.f()
                        .a(c.o)
                        .a();
                Log.d("Okhttp", "no network");
            }

            v response = chain.proceed(request);
            if (NetworkUtil.isConnected(AppNetDelegate.getAppContext())) {

                String cacheControl = request.b().toString();
                return response.l()
                        .b("Cache-Control", cacheControl)
                        .b("Pragma")
                        .a();
            } else {
                return response.l()
                        .b("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .b("Pragma")
                        .a();
            }

        }
    }

    public static NetworkLoadingListener getLoadingListener() {
        return loadingListener;
    }

    /**
     * Set accessToken expired listener
     */
    public static void setAccessTokenExpiredListener(AccessTokenExpiredListener accessTokenExpiredListener) {
        if (publicInterceptor != null) {
            ((HeTInterceptor) publicInterceptor).setAccessTokenExpiredListener(accessTokenExpiredListener);
        }

    }
}
