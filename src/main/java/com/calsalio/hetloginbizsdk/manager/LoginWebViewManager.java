/*
 * Creates one WebView per manager on first request and configures it with JavaScript, DOM storage,
 * database, app cache and cache-first loading. The view client keeps navigation on the host from
 * AppGlobalHost: links to that host load in the same view, and all others are dropped. The chrome
 * client drives the progress bar passed at creation and forwards page titles to an optional
 * listener. getWebView must run before loadUrl or goBackOrFinish, because those two use the field
 * directly.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;

@SuppressLint("SetJavaScriptEnabled")
public class LoginWebViewManager {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The context and progressBar are used only on the first call. Later calls return the existing
     * view and ignore both arguments.
     */
    public WebView getWebView(Context context, ProgressBar progressBar) {
        if (webView == null) {
            // Locking on the class object makes two threads racing on a null view create only one
            // WebView for this manager.
            synchronized (LoginWebViewManager.class) {
                if (webView == null) {
                    webView = new WebView(context);
                    PublicSetting(context);
                    // The bar is assigned after the clients are attached; the chrome client reads
                    // it only when progress events arrive.
                    LoginWebViewManager.this.progressBar = progressBar;
                }
            }
        }
        return webView;
    }

    private void PublicSetting(Context context) {
        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new LoginWebChromeClient());

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        WebSettings webSettings = webView.getSettings();
        // 启用 javascript
        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when expired and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 启用 localStorage 和 sessionStorage
        webSettings.setDomStorageEnabled(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        // 设置应用缓存路径
        webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath());
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * If there is history, goes back one page. Otherwise finishes the activity and applies the
     * caller's enter and exit animation resources.
     */
    public void goBackOrFinish(Activity context,int rInAnim,int rOutAnim) {
        if (webView.canGoBack())
            webView.goBack();
        else {
            context.finish();
            context.overridePendingTransition(rInAnim, rOutAnim);
        }
    }

    /**
     * Static, so it holds no reference to the manager; the three lifecycle overrides only delegate
     * to super.
     */
    public static class LoginWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL whose parsed host equals AppGlobalHost.getHost() is reloaded in this view. A
            // URL with another host, or none (getHost returns null, which equals rejects), is not
            // loaded at all.
            if (AppGlobalHost.getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            }
            // Returning true in both branches tells WebView the app handled the URL, so the
            // original navigation never proceeds by itself.
            return true;
        }
    }

    /**
     * Non-static so it can reach the manager's progressBar and titleListener.
     */
    public class LoginWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. At any other value, such as 40, a hidden bar is shown
            // again and set to 40, so the next page load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleListener != null)
                titleListener.onReceivedTitle(view,title);
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * May be null or replaced at any time; it is checked on each title event.
     */
    private OnReceivedTitleListener titleListener;

    public interface OnReceivedTitleListener{
        void onReceivedTitle(WebView view, String title);
    }

    public void setTitleListener(OnReceivedTitleListener titleListener) {
        this.titleListener = titleListener;
    }
}
