package com.calsalio.sleep.dolphin.view.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsalio.communitybase.ToastHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 *
 *  先处理iting://链接，再交给外部WebViewClient处理的WebViewClient
 *
 * @see WebViewManager
 */
class ForwardingWebViewClient extends WebViewManager.PageLoadClient {

    final Context context;
    final WebViewClient client;

    ForwardingWebViewClient(WebViewManager outerManager, Context context, WebViewClient client) {
        // PageLoadClient is an inner class, so it must be built on a manager; its callbacks then
        // report to that manager's load callback.
        outerManager.super();
        this.context = context;
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            if(url.startsWith("iting://")) {
                Intent intent = new
                        Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

            if (client != null && client.shouldOverrideUrlLoading(webView, url)) {
                return true;
            }
        } catch (Exception e) {
            // Any exception, such as no activity able to handle the intent, shows a toast and
            // returns false so the WebView loads the URL itself.
            ToastHelper.showShortMessage(context, "未安装喜马拉雅app");
            return false;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (client != null && client.shouldOverrideUrlLoading(view, request)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }






}
