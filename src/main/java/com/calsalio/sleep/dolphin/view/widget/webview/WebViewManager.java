/*
 * Creates one web view per manager on demand and wires it to two inner callbacks: PageLoadClient
 * routes link clicks and forwards page start, finish and error to the load callback, while
 * ProgressChromeClient drives the progress bar and forwards page titles. The progress bar must be
 * set before loading starts, since the chrome client uses it without a null check, and the view
 * must be obtained through getWebView or initWebView before loadUrl or goBackOrFinish, which use
 * it directly. destroy releases the view so the next getWebView builds a fresh one.
 */
package com.calsalio.sleep.dolphin.view.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.calsalio.sleep.dolphin.callback.IWebLoadCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * webView的管理工具类
 */
public class WebViewManager {

    private Context context;
    /**
     * Holds the manager made by the latest create call; setProgressBar returns it.
     */
    private static WebViewManager instance;
    /**
     * 3. progressbar
     * 4. webChromeClient
     */
    private volatile ProgressBar progressBar;

    private String currentUrl;

    /**
     * Receives page start, finish and error events from PageLoadClient; while null they are
     * dropped.
     */
    private IWebLoadCallback loadCallback;

    /**
     * Receives page titles from ProgressChromeClient; may stay null.
     */
    private OnReceivedTitleListener titleListener;

    public interface OnReceivedTitleListener {
        void onReceivedTitle(WebView webView, String title);
    }

    /**
     * 1. init webView
     * 2. setting
     */
    private volatile WebView webView;

    public WebViewManager(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the static instance, so an earlier manager is no longer the one returned
     * by setProgressBar.
     */
    public static WebViewManager create(Context context) {
        instance = new WebViewManager(context);
        return instance;
    }

    public void destroy() {
        if (webView != null) {
            // Loading is stopped before destroy, and the field is cleared so later getWebView
            // calls create a new view.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    public WebViewManager setProgressBar(ProgressBar mProgressBar) {
        // Once a bar is stored, later calls do not replace it.
        if (progressBar == null) {
            progressBar = mProgressBar;
        }
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView getWebView() {
        if (webView == null) {
            // Double-checked creation: the volatile field and a lock on the class, shared by all
            // managers, make concurrent first calls build one view. A null context leaves the view
            // null and the method returns null.
            synchronized (WebViewManager.class) {
                if (webView == null && context != null) {
                    webView = new WebView(context);
                }
            }
        }
        if (webView != null) {
            // Clients and settings are applied on every call, so this replaces any client set
            // earlier, including the ForwardingWebViewClient from initWebView.
            webView.setWebViewClient(new PageLoadClient());
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // 缓存相关
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存，缓存不可用时从网络加载

            webSettings.setDomStorageEnabled(true);// 是否开启DOM存储API权限
            webSettings.setDatabaseEnabled(true);//  开启 database storage API功能
            /**
             * webView 中 H5 缓存路径
             */
            if (context != null) {
                String cacheDirPath = context.getFilesDir().getAbsolutePath() + "dolphin_webview";
                webSettings.setAppCachePath(cacheDirPath);
            }
            //开启 Application Caches 功能
            webSettings.setAppCacheEnabled(true);
        }
        return webView;
    }

    /**
     * 初始化WebView
     *
     * @param context
     * @param progressBar
     * @param webClient
     * @return
     */
    @Deprecated
    @SuppressLint("SetJavaScriptEnabled")
    public WebView initWebView(final Context context, final ProgressBar progressBar, final WebViewClient webClient) {
        // Unlike getWebView, this uses the passed context rather than the field and does not check
        // it for null.
        if (webView == null) {
            synchronized (WebViewManager.class) {
                if (webView == null) {
                    webView = new WebView(context);
                }
            }
        }
        // The bar is only taken if none was set earlier.
        if (this.progressBar == null) {
            this.progressBar = progressBar;
        }
        webView.setWebViewClient(new ForwardingWebViewClient(this, context, webClient));
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 缓存相关
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认使用网络加载，缓存不可用的时候可用缓存的 LOAD_CACHE_ELSE_NETWORK

        webSettings.setDomStorageEnabled(true);// 是否开启DOM存储API权限
        webSettings.setDatabaseEnabled(true);//  开启 database storage API功能

        /**
         * webView 中 H5 缓存路径
         */
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + "dolphin_webview";
        // File access is enabled here only, not in getWebView.
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(cacheDirPath);
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        return webView;
    }

    /**
     * 加载网页数据
     *
     * @param url 要访问的网页
     */
    public void loadUrl(String url) {
        // The URL is recorded before loading; the view must already exist.
        currentUrl = url;
        webView.loadUrl(url);
    }

    public void goBackOrFinish(Activity activity, int enterAnim, int exitAnim) {
        if (webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
        } else {
            activity.finish();
            // Called right after finish so the given animations replace the default exit
            // transition.
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public class PageLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL returns false so the WebView handles it; http and https load in this
            // same view; any other scheme, such as "tel:123", is HTML-escaped and shown as page
            // text instead of being opened.
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    view.loadData(TextUtils.htmlEncode(url), "text/html; charset=utf-8", "UTF-8");
                }
            } else {
                return false;
            }
            return true;
        }

        /**
         * 页面加载完成回调
         *
         * @param view WebView
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadCallback != null) {
                loadCallback.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

        /**
         * 页面开始加载时回调
         *
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loadCallback != null) {
                loadCallback.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (loadCallback != null) {
                // Errors go only to the callback; the base method is not called.
                loadCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            //网页证书错误时取消加载
            sslErrorHandler.cancel();
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

    }

    public class ProgressChromeClient extends WebChromeClient {
        /**
         * At 100 the bar hides; any lower value shows it if hidden and sets the value, so a new
         * load after completion makes it reappear.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //newProgress 0-100
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                progressBar.setProgress(newProgress);//设置进度值
                progressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles go to the listener first, then to the base method.
            if (titleListener != null) {
                titleListener.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    public void setLoadCallback(IWebLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void setTitleListener(OnReceivedTitleListener titleListener) {
        this.titleListener = titleListener;
    }
}
