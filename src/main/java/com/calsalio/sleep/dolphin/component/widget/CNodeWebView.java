/*
 * Subclass of the smtt SDK WebView that every constructor configures the same way: JavaScript, DOM
 * storage, database and file access, an app cache under the app's files directory, and, from
 * Lollipop on, blocking of http content inside https pages. Its client keeps links from navigating
 * away and, each time a page finishes loading, runs a script that sets the page body's background
 * and text fill colour to a dark scheme.
 */
package com.calsalio.sleep.dolphin.component.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CNodeWebView extends WebView {
    public CNodeWebView(@NonNull Context context) {
        super(context);
        initWebView(context, null, 0, 0);
    }

    public CNodeWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWebView(context, attrs, 0, 0);
    }

    public CNodeWebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context, attrs, defStyleAttr, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(-1);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String dir = context.getFilesDir().getAbsolutePath() + "dolphin_webview";
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置应用缓存的路径
        webSettings.setAppCachePath(dir);
        //设置开启缓存
        webSettings.setAppCacheEnabled(true);
        // webViewClient is a field initializer, which runs after super() but before the
        // constructor body, so it is already set when initWebView reads it here.
        setWebViewClient(webViewClient);
        setWebChromeClient(new WebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许https页面加载http内容
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s,
                                  Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Apply the dark background and text colour to the page body
            String js = "javascript:function getSub(){" +
                    "document.getElementsByTagName('body')[0].style.background='#222942';" +
                    "document.getElementsByTagName('body')[0].style.webkitTextFillColor= '#f0f0f0';" +
                    "var e = document.getElementsByTagName('p');}" +
                    ";getSub();";
            // Loading a javascript: URL runs the script against the current page rather than
            // replacing it, so the dark styling is reapplied on every finished page.
            loadUrl(js);
        }
    };
}
