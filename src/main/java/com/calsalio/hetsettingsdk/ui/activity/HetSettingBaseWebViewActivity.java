/*
 * Shows a web page whose title and address come as intent extras, which the two static starters
 * put in place. initView finds the container and progress bar, then calls initParams. initParams
 * gets a WebView from WebViewManager, attaches it and installs AppUrlWebViewClient. It then loads
 * the URL after appendAppParam tags it with isapp=true. Every link the page follows goes back
 * through the same client, so each loaded address carries the flag. Titles reported by the page
 * replace the intent title, and back steps through page history before closing.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.manager.WebViewManager;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;

import java.util.ArrayList;

public class HetSettingBaseWebViewActivity extends HetSettingBaseActivity {

    private WebView webView;
    private FrameLayout webViewContainer;
    private ProgressBar progressBar;
    private String title;
    private String url;

    public static final String ABOUT_URL = "http://cms.vendor.example/home-online/app/about.html?from=singlemessage&isappinstalled=1";
    public static final String FAQ_URL = "http://cms.vendor.example/mobile/app/faq/questions.html";

    @Override
    public void finish() {
        // Every close, including the one from onBackPressed, reports RESULT_OK to a caller that
        // started this screen for a result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_webview;
    }

    public void initParams() {
        Intent intent = getIntent();
        WebViewManager webViewManager = new WebViewManager();
        // The progress bar is passed in here, so initView must have found it before this runs.
        webView = webViewManager.getWebView(context, progressBar);
        if(webView != null) {
            webViewContainer.addView(webView);
        }
        AppUrlWebViewClient webViewClient = new AppUrlWebViewClient(this);
        webView.requestFocus();
        webView.setWebViewClient(webViewClient);
        webViewManager.setTitleListener(new WebViewManager.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // An empty or null page title falls back to a fixed default instead of blanking
                // the top bar.
                if(TextUtils.isEmpty(title)) {
                    HetSettingBaseWebViewActivity.this.title = "Vendor";
                } else {
                    HetSettingBaseWebViewActivity.this.title = title;
                }
                setTopTitle(HetSettingBaseWebViewActivity.this.title);
            }
        });

        if(intent != null) {
            // When the flag is set, the top bar gets a feedback button that opens FeedBackActivity
            // with the serialized device list from the same intent.
            boolean isShowFeedback = intent.getBooleanExtra("isShowFeedBack", false);
            if(isShowFeedback) {
                setRightText(getResources().getString(R.string.suggestion_feedback), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<DeviceBean> selectOptions = (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");
                        FeedBackActivity.start(HetSettingBaseWebViewActivity.this, selectOptions);
                    }
                });
            }
            // The intent title shows until the page reports its own title through the listener
            // above.
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");

            setTopTitle(title);
            webViewManager.loadUrl(webViewClient.appendAppParam(url));
        }
    }

    @Override
    public void initView() {
        super.initView();
        applyTopBarStyle();

        webViewContainer = (FrameLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);

        // Called last because initParams uses the container and progress bar looked up just above.
        initParams();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; the activity closes only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public static void startWithTitle(Context context, int titleResId, String url) {
        Intent intent = new Intent(context, HetSettingBaseWebViewActivity.class);
        intent.putExtra("title", context.getResources().getString(titleResId));
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startWithTitleAndFeedback(Context context, int titleResId, String url, boolean isShowFeedBack) {
        Intent intent = new Intent(context, HetSettingBaseWebViewActivity.class);
        intent.putExtra("title", context.getResources().getString(titleResId));
        intent.putExtra("url", url);
        intent.putExtra("isShowFeedBack", isShowFeedBack);
        context.startActivity(intent);
    }

    public class AppUrlWebViewClient extends WebViewManager.ManagerWebViewClient
    {
        private Context context;

        public AppUrlWebViewClient(Context context)
        {
            this.context = context;
        }

        /**
         * Appends isapp=true once. A null URL becomes a fixed home address, and a URL that already
         * has the flag is returned unchanged. Otherwise the separator depends on an existing
         * query: a.html becomes a.html?isapp=true, and a.html?x=1 becomes a.html?x=1&isapp=true.
         */
        public String appendAppParam(String url)
        {
            if (url == null)
            {
                return "http://www.vendor.example/";
            }

            if (!url.contains("&isapp=true") && !url.contains("?isapp=true"))
            {
                if (url.contains("?"))
                {
                    url += "&isapp=true";
                }
                else
                {
                    url += "?isapp=true";
                }
            }

            return url;
        }

        /* 重写web加载url的跳转 */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every navigation is reloaded in this WebView with the flag added, and returning true
            // stops the default handling of the untagged URL.
            url = appendAppParam(url);
            view.loadUrl(url);
            return true;
        }

    }

}
