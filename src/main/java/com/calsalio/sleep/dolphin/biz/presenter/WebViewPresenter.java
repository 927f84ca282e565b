/*
 * Creates and configures a WebView through WebViewManager, and forwards URL loads and load
 * callbacks to it. initWebViewManager has to run before createWebView, loadUrl or setLoadCallback,
 * because each of them uses webViewManager without a null check. onDestroy destroys the manager
 * and drops both references, so those methods cannot be used afterwards.
 */
package com.calsalio.sleep.dolphin.biz.presenter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ProgressBar;

import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.mvp.view.BaseView;
import com.calsalio.sleep.dolphin.biz.api.PlaceholderModel;
import com.calsalio.sleep.dolphin.callback.IWebLoadCallback;
import com.calsalio.sleep.dolphin.view.widget.webview.JsBridgeWebViewClient;
import com.calsalio.sleep.dolphin.view.widget.webview.WebViewManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**网页
 */

public class WebViewPresenter extends BasePresenter<PlaceholderModel, WebViewPresenter.View> {


    public interface View extends BaseView {
        //分享
        void share();
    }

    /**
     * Created by initWebViewManager and cleared in onDestroy.
     */
    private WebViewManager webViewManager;

    /**
     * Only ever cleared, in onDestroy. Nothing in this class assigns it.
     */
    private JsBridgeWebViewClient webViewHelper;


    /**
     * WebView管理类
     */
    public void initWebViewManager() {
        webViewManager = WebViewManager.create(this.activity);
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first; then the manager is destroyed and its reference
        // dropped.
        super.onDestroy();
        if (webViewManager != null) {
            webViewManager.destroy();
            webViewManager = null;
        }
        if (webViewHelper != null) {
            webViewHelper = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(ProgressBar progressBar) {
        // Delegates to the two-argument overload with a null WebViewClient.
        return createWebView(progressBar, null);
    }


    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(ProgressBar progressBar, WebViewClient webViewClient) {

        // The manager builds the view. Settings are applied only when it returns one, and a null
        // view is returned unchanged.
        WebView webView = webViewManager.initWebView(this.activity, progressBar, webViewClient);
        if (webView != null) {
            webView.requestFocus();
            WebSettings settings = webView.getSettings();
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // This enables JavaScript, which is why both overloads carry the lint suppression.
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("GBK");
            settings.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= 21) {
                // This setting exists only from API level 21, so older devices skip it. When set,
                // http content inside https pages is blocked.
                settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

        }
        return webView;
    }

    public String loadUrl(String url) {
        webViewManager.loadUrl(url);
        // Returns the argument unchanged after handing it to the manager.
        return url;
    }

    public void setLoadCallback(IWebLoadCallback webLoadCallback) {
        webViewManager.setLoadCallback(webLoadCallback);
    }


    @Override
    public void onCreate() {

    }
}
