/*
 * Shows a help web page inside the app. start packs the URL into an intent; initParams reads it
 * back, sets up the WebView and loads it. All later link clicks and script alerts are handled
 * inside that same view.
 */
package com.calsalio.mattressdevs.blemattress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.calsalio.mattressdevs.R;

public class UserHelpActivity extends BaseActivity {
    private WebView webView;
    private String url = "";

    /**
     * Contexts that are not activities must use FLAG_ACTIVITY_NEW_TASK, or Android refuses to
     * start the activity.
     */
    public static void start(Context mContext, String url) {
        Intent intent = new Intent(mContext, UserHelpActivity.class);
        intent.putExtra("url", url);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void attachWidget() {
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_help_layout;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initParams() {
        // This is the URL built by the caller of start.
        url = getIntent().getStringExtra("url");
        mCustomTitle.setTilte("使用帮助");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.colorImmersive), getResources().getColor(R.color.colorImmersive));
        mCustomTitle.setBack(R.drawable.mattress_dev_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Lets pages served over HTTPS load HTTP resources on Android 5.0 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the page is turned on only when the app is built as debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Local file access is turned off, while JavaScript, including opening windows from
        // script, is turned on for the help page.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(url);
        // js的alert直接确认，不弹对话框
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.e("onJsAlert", "onJsAlertonJsAlertonJsAlert");
                // confirm() ends the page's pending alert, and returning true tells WebView that
                // no dialog of its own should be shown.
                result.confirm();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //设置不用系统浏览器打开,直接显示在当前Webview
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView, and returning true stops the system from
                // passing the link to a browser.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
