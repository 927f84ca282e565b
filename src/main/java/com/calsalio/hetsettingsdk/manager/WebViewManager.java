package com.calsalio.hetsettingsdk.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 设置 SDK 网页页面的 WebView：创建、进度条、标题回调
 */
public class WebViewManager {

    public interface OnReceivedTitleListener {
        void onReceivedTitle(WebView webView, String title);
    }

    private WebView webView;
    private ProgressBar progressBar;
    private OnReceivedTitleListener titleListener;

    /**
     * 新建 WebView，加载进度显示在 progressBar 上（可为 null）
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebView getWebView(Context context, ProgressBar progressBar) {
        this.progressBar = progressBar;
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new ManagerWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (WebViewManager.this.progressBar != null) {
                    WebViewManager.this.progressBar.setProgress(newProgress);
                    WebViewManager.this.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) {
                    titleListener.onReceivedTitle(view, title);
                }
            }
        });
        return webView;
    }

    public void setTitleListener(OnReceivedTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void loadUrl(String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void destroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 在当前 WebView 内打开链接
     */
    public static class ManagerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
