/*
 * Carries out the JavaScript calls and proxied HTTP requests for the bridge. invoke passes the
 * activity, WebView, function name and arguments to a WebJsInvoker. Each proxy method subscribes
 * to an Observable from H5HttpRequester and answers the page through httpResponseSuccess or
 * httpResponseError, with the page's callback id as the last argument.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.communitybase.WebJsInvoker;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequester;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.Observable;
import rx.functions.Action1;

public class AppJsSDK {

    private Activity activity;

    private WebView webView;

    private WebJsInvoker appJsBridge;

    public AppJsSDK(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        appJsBridge = new WebJsInvoker();
    }

    /**
     * Varargs let one method serve both the single-argument pushes and the
     * payload-plus-callback-id answers.
     */
    public void invoke(String methodName, Object... args) {
        appJsBridge.invokeInterface(activity, webView, methodName, args);
    }

    /**
     * An empty or null body counts as failure and sends a null payload to the error id; for
     * example, a response of "" becomes httpResponseError(null, errorCallbackId).
     */
    public void absProxyHttp(String url, String data, String type, final String sucessCallbackId, final String errorCallbackId) {
        Logc.d("absProxyHttp.url:" + url + " data" + data
                + " type:" + type + " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);

        H5HttpRequester.getInstance().requestUrl(url, data, type).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Logc.i("absProxyHttp:" + s);
                if (!TextUtils.isEmpty(s)) {
                    invoke("httpResponseSuccess", s, sucessCallbackId);
                } else {
                    invoke("httpResponseError", null, errorCallbackId);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An ApiException is passed to the page as the exception object itself, while any
                // other error is reduced to its message string.
                if (throwable instanceof ApiException) {
                    Logc.d("h5 from http get message", throwable.getMessage());
                    invoke("httpResponseError", throwable, errorCallbackId);
                } else {
                    invoke("httpResponseError", throwable.getMessage(), errorCallbackId);
                }

            }
        });
    }

    /**
     * Unlike absProxyHttp, every body, even an empty one, goes to the success id; the raw-string
     * request also takes needSign.
     */
    public void relProxyHttp(String url, String data, String type, final String sucessCallbackId, final String errorCallbackId, String needSign) {
        Logc.d("relProxyHttp.url:" + url + " data" + data + " type:" + type +
                " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId + " needSign" + needSign);
        H5HttpRequester.getInstance().requestRawString(url, data, type, needSign).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                Logc.i("relProxyHttp:" + s);
                invoke("httpResponseSuccess", s, sucessCallbackId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof ApiException) {
                    Logc.d("h5 from http get message", throwable.getMessage());
                    invoke("httpResponseError", throwable, errorCallbackId);
                } else {
                    invoke("httpResponseError", throwable.getMessage(), errorCallbackId);
                }

            }
        });
    }

    public void proxyHttpWithHet(String host, String path, String paramJson, final String sucessCallbackId, final String errorCallbackId) {
        Logc.d("proxyHttpWithHet.host:" + host + " path:" + path + " paramJson:" + paramJson +
                " sucessCallbackId:" + sucessCallbackId + " errorCallbackId:" + errorCallbackId);

        Observable<String> stringObservable = H5HttpRequester.getInstance().requestWithParamBean(host, path, paramJson);

        // When the requester returns null for these inputs, nothing is subscribed, and the error
        // id gets "method not found" instead.
        if (stringObservable != null) {
            stringObservable.subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    Logc.i("proxyHttpWithHet:" + s);
                    invoke("httpResponseSuccess", s, sucessCallbackId);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (throwable instanceof ApiException) {
                        Logc.d("h5 from http get message", throwable.getMessage());
                        invoke("httpResponseError", throwable, errorCallbackId);
                    } else {
                        invoke("httpResponseError", throwable.getMessage(), errorCallbackId);
                    }

                }
            });
        } else {
            Logc.d("h5 from http get message", "method not found");
            invoke("httpResponseError", "method not found", errorCallbackId);
        }
    }
}
