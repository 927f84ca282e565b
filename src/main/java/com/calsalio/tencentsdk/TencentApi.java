package com.calsalio.tencentsdk;

import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The cloud calls of the COS upload: the temporary COS key of the logged-in user, and the signed
 * address of a COS file.
 */
public class TencentApi {
    /**
     * 获取 cos 临时密钥
     */
    private static final String CREDENTIAL_PATH = "/app/cos/credential";
    private static TencentApi instance;

    private TencentApi() {
    }

    public static TencentApi getInstance() {
        if (instance == null) {
            synchronized (TencentApi.class) {
                if (instance == null) {
                    instance = new TencentApi();
                }
            }
        }
        return instance;
    }

    /**
     * The server's answer as it came ({"code":0,"data":{"credentials":{...},"expiredTime":...}}),
     * for TencentCosManager to parse and cache; signed with the access token.
     */
    public Observable<String> getCredential(Context context) {
        final String path = "/" + AppDelegate.getHttpVersion() + CREDENTIAL_PATH;
        return Observable.fromCallable(() -> {
            Map<String, String> params = new HetParamsMerge()
                    .setPath(path)
                    .isHttps(true)
                    .accessToken(true)
                    .timeStamp(true)
                    .sign(true)
                    .getParams();
            HttpUrl.Builder url = HttpUrl.parse(AppGlobalHost.getHost() + path).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            Request request = new Request.Builder().url(url.build()).get().build();
            try (Response response = OkHttpManager.getClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("credential request failed: " + response.code());
                }
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A COS file is read through its signed address.
     */
    public void download(Context context, String url, Subscriber<String> subscriber) {
        TencentCosManager.getInstance(context).downloadWithSign(context, url, subscriber);
    }
}
