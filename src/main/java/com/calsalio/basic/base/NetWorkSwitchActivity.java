package com.calsalio.basic.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

/**
 * Switches the requests to the host in the "host" extra: sets it, rebuilds the http client, tells
 * the listener or callback that AppDelegate.switchNet handed over, and closes.
 */
public class NetWorkSwitchActivity extends Activity {
    public static INetWorkChangeListener listener;
    public static INetWorkChangeCallback netWorkChangeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String host = getIntent().getStringExtra("host");
        if (!TextUtils.isEmpty(host)) {
            AppDelegate.setHost(host);
            OkHttpManager.release();
            RetrofitManager.release();
            AppNetDelegate.initOkHttp(getApplication());
            if (listener != null) {
                listener.sucess();
            }
            if (netWorkChangeCallback != null) {
                netWorkChangeCallback.onNetWorkChanged(AppGlobalHost.getHost());
            }
        }
        finish();
    }
}
