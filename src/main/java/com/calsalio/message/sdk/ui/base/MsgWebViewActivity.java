/*
 * Shows a web page inside the message module. start puts the title, the URL and an optional flag
 * into the intent, and initView finds the container and progress bar. initParams then creates the
 * WebView through WebViewManager, adds it to the layout, installs a client that keeps each
 * navigation inside this view with an app marker in the query, and loads the URL. Page titles
 * replace the top-bar title unless the flag keeps the given one. Back steps through page history,
 * and onDestroy tears the WebView down.
 */
package com.calsalio.message.sdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.manager.WebViewManager;

public class MsgWebViewActivity extends BaseHetMessageActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String url;
    /**
     * When true, the title passed in the intent stays and titles reported by pages are ignored.
     */
    private boolean titleFlag = false;

    private LinearLayout rootLayout;

    @Override
    public void finish() {
        // Every finish reports RESULT_OK to a caller that started this screen for a result.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_webview;
    }

    public class AppUrlWebViewClient extends WebViewManager.WebClient {
        private Context context;

        public AppUrlWebViewClient(Context context) {
            this.context = context;
        }

        public String appendAppFlag(String url) {
            if (url == null) {
                return "";
            }
            if (!(url.contains("&isapp=true") || url.contains("?isapp=true")) && url.contains("?")) {
                url = url + "&isapp=true";
            }
            return url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation in this WebView instead of
            // handing it to another app.
            view.loadUrl(appendAppFlag(url));
            return true;
        }
    }

    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            titleFlag = intent.getBooleanExtra("title_flag", false);
        }
        WebViewManager webViewManager = new WebViewManager();
        // The progress bar has to be found already, which is why initView looks it up before it
        // calls initParams.
        webView = webViewManager.createWebView(mContext, progressBar);
        if (webView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(webView, layoutParams);
        }
        AppUrlWebViewClient appUrlWebViewClient = new AppUrlWebViewClient(this);
        webView.requestFocus();
        webView.setWebViewClient(appUrlWebViewClient);
        webViewManager.setTitleListener(new WebViewManager.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // Empty titles and the "about:blank" placeholder never overwrite the current
                    // title.
                    if (!"about:blank".equals(title) && !titleFlag) {
                        MsgWebViewActivity.this.title = title;
                        setTopTitle(MsgWebViewActivity.this.title);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(title)) {
            setTopTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            webViewManager.loadContent(appUrlWebViewClient.appendAppFlag(url));
        }
    }

    @Override
    public void initView() {
        super.initView();
        rootLayout = findViewById(R.id.ll_root);
        progressBar = findViewById(R.id.webview_progress);
        resetTopBar();
        initParams();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the screen only when there is no history
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loading empty content and clearing history before the view is detached and destroyed
            // releases the page first.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, MsgWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, boolean titleFlag) {
        Intent intent = new Intent(context, MsgWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("title_flag", titleFlag);
        context.startActivity(intent);
    }
}
