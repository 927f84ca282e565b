/*
 * An OkHttp interceptor that shows a toast when no network is available and then sends the request
 * on unchanged, so the call still goes ahead either way.
 */
package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkCheckInterceptor implements Interceptor {
    private Context context;

    /**
     * Keeps the application context rather than the given one. With a null argument the field
     * stays null.
     */
    public NetworkCheckInterceptor(Context context) {
        if (null != context) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // warn the user when there is no network, but still send the request
        if (!com.calsalio.basic.utils.NetworkUtil.isNetworkAvailable(this.context)) {
            ToastUtil.showToastInThread(this.context, this.context.getString(R.string.cb_network_err));
        }

        Request request = chain.request();
        return chain.proceed(request);
    }
}
