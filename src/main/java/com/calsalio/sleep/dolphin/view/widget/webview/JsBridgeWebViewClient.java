/*
 * Routes URLs from a web page: het: URLs carry a JSON request from the page to native code and are
 * parsed here, while other URLs are made absolute and loaded. callJsFunction builds the reverse
 * call into the page's het_native_call_js function.
 */
package com.calsalio.sleep.dolphin.view.widget.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrivia.library.basecore.config.HttpUrl;
import com.google.gson.Gson;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装WebViewClient
 */
public class JsBridgeWebViewClient extends WebViewClient {

    private Context context;

    public JsBridgeWebViewClient(Context context) {
        super();
        this.context = context;
    }

    /**
     * 处理H5调用原生的请求
     *
     * @param webView
     * @param jsonUrl
     */
    private void handleNativeCall(WebView webView, String jsonUrl) {
        try {
            // The text after het: must be a JSON object; anything else throws and is only printed.
            JSONObject jsonObject = new JSONObject(jsonUrl);
            String callNative = jsonObject.optString("HET_JS_CALL_NATIVE");
            if ("LOGINSTATE".equals(callNative)) {
                // 暂不处理
            } else if ("TOLOGINPAGE".equals(callNative)) {
                // 暂不处理
            } else {
                if (isJsonString(callNative)) {
                    Gson gson = new Gson();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean handleUrl(WebView webView, String url) {
        // het: 开头的是H5调用原生的请求
        if (url != null && url.startsWith("het:")) {
            // For "het:{...}", substring(4) leaves "{...}".
            String jsonUrl = url.substring(4, url.length());
            handleNativeCall(webView, jsonUrl);
        } else {
            webView.loadUrl(resolveUrl(url));
        }
        // true is returned in both cases, so the caller treats every URL as handled.
        return true;
    }

    public String resolveUrl(String url) {
        if (url == null) {
            return "http://www.sleepcloud.example/";
        }
        // 相对路径拼接H5服务器地址
        if (!url.startsWith("http")) {
            // Any URL not starting with http, such as "page/a.html", gets the H5 host prepended;
            // https URLs pass unchanged.
            url = HttpUrl.H5_SERVER_HOST + url;
        }
        return url;
    }

    private void callJsFunction(WebView webView, int id, String params) {
        // With id 3 and params "{}" this loads javascript:het_native_call_js(3,{}); params is
        // inserted raw, so it must be a valid JavaScript expression.
        String url = "javascript:het_native_call_js(" + id + "," + params + ")";
        Logc.d("Tam", url);
        webView.loadUrl(url);
    }

    private boolean isJsonString(String callNative) {
        return !TextUtils.isEmpty(callNative) && (callNative.startsWith("[") || callNative.startsWith("{"));
    }
}
