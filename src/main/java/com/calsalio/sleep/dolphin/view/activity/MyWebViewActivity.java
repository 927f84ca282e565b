package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.R;

/**
 * Plain web page with a title: "passContent" is the title and "passContent2" the page, either a
 * url or html text (a scene's detail). "isshow" false hides the title bar for the page's own
 * back button and title.
 */
public class MyWebViewActivity extends DolphinBaseActivity {
    public static final String EXTRA_TITLE = "passContent";
    public static final String EXTRA_CONTENT = "passContent2";
    public static final String EXTRA_IS_SHOW = "isshow";

    @BindView(id = R.id.webview)
    public FrameLayout webViewContainer;
    @BindView(id = R.id.activity_webview_progress)
    public ProgressBar progressBar;
    @BindView(id = R.id.backview_layout)
    public RelativeLayout backviewLayout;
    @BindView(id = R.id.back_view)
    public ImageView backView;
    @BindView(id = R.id.webview_title)
    public TextView titleView;
    private WebView webView;

    public static void start(Activity activity, String title, String url, boolean isShow) {
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, url);
        intent.putExtra(EXTRA_IS_SHOW, isShow);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_webview_activity;
    }

    @Override
    protected void attachWidget() {
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        if (intent.getBooleanExtra(EXTRA_IS_SHOW, true)) {
            mCustomTitle.setTitle(title);
            backviewLayout.setVisibility(View.GONE);
        } else {
            removeTitle();
            titleView.setText(title);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("file://")) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
