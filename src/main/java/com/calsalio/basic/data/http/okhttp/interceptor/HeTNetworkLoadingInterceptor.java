package com.calsalio.basic.data.http.okhttp.interceptor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the loading view of the listener while a request runs, when the current tag asks for a
 * progress bar for that request's path and names the activity to show it on.
 */
public class HeTNetworkLoadingInterceptor implements Interceptor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NetworkLoadingListener loadingListener;
    private volatile OkHttpTag okHttpTag;

    public HeTNetworkLoadingInterceptor(NetworkLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setLoadingListener(NetworkLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOkHttpTag(OkHttpTag tag) {
        this.okHttpTag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final OkHttpTag tag = okHttpTag;
        final NetworkLoadingListener listener = loadingListener;
        if (listener == null || tag == null || !tag.isNeedProgressBar() || tag.getActivity() == null
                || !matches(tag.getPath(), request)) {
            return chain.proceed(request);
        }
        final Activity activity = tag.getActivity();
        final Object[] loading = new Object[1];
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    loading[0] = listener.showLoading(activity, tag.getShowMsg());
                }
            }
        });
        try {
            return chain.proceed(request);
        } finally {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.hideLoading(loading[0]);
                }
            });
        }
    }

    private static boolean matches(String path, Request request) {
        return path == null || request.url().encodedPath().endsWith(path);
    }
}
