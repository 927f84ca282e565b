/*
 * Hosts a Tencent X5 WebView that loads the url handed over by open(), shows a progress dialog
 * while each page loads, and exposes two bridge methods to page JavaScript under the name
 * DolphinSleep. Screen transitions are turned off both when opening and when going back. onDestroy
 * blanks, detaches and destroys the WebView before calling super.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.utils.PictureSaver;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

public class SocietyWebActivity extends BaseActivity {
    private WebView webView;

    /**
     * The url travels in the "url" extra, which initParams reads; passing 0, 0 to
     * overridePendingTransition shows the screen with no animation.
     */
    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, SocietyWebActivity.class);
        intent.putExtra("url", url);

        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.dp_activity_society_web;
    }

    @Override
    protected void attachWidget() {
        webView = (WebView) findViewById(R.id.society_webview);

        WebSettings settings = webView.getSettings();
        // Pages are always fetched from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setJavaScriptEnabled(true);
        // Page scripts reach this activity as window.DolphinSleep; only methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(this, "DolphinSleep");

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is shown at each page start and hidden at each page finish, and the
                // view is only made visible once a page has loaded.
                showDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideDialog();
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        // A missing or empty url loads nothing and leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads an empty page and clears history, then detaches the view from its parent
            // before destroy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }


    @JavascriptInterface
    public void savePicture(String base64, String fileName) {
        // File.getName keeps only the last path part, so "a/b/pic.png" becomes "pic.png"; "." and
        // ".." are rejected, and a null name is passed on unchanged.
        String name = fileName;
        if (name != null) {
            name = new File(name).getName();
            if (".".equals(name) || "..".equals(name)) {
                return;
            }
        }
        new PictureSaver(mContext).save(base64, name);
    }

    @JavascriptInterface
    public void goBack() {
        // Bridge calls do not arrive on the UI thread, so the back action is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }
}
