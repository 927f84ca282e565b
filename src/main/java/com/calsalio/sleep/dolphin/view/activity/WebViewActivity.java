/*
 * Shows a web page in a com.tencent.smtt WebView that the presenter creates, with a native title
 * bar, a share button, a retry screen and a JavaScript bridge. The static start helpers pack the
 * title, url, description, cover and share-platform flags into intent extras. initParams reads
 * those extras, picks a title layout, loads the url through the presenter and registers the
 * bridge. It calls webView, so it relies on attachWidget having created the view first. Presenter
 * page events arrive through the IWebLoadCallback methods, which switch between the web container
 * and the error view. onStart passes the access token into the page's script, and share removes
 * that token from the link before sharing.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.communitybase.MemoryManager;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.router.annotion.anno.Autowired;
import com.calsalio.router.annotion.anno.RouteNode;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.WebViewApi;
import com.calsalio.sleep.dolphin.biz.presenter.WebViewPresenter;
import com.calsalio.sleep.dolphin.callback.IWebLoadCallback;
import com.calsalio.sleep.dolphin.callback.ShareWebBridge;
import com.tencent.smtt.sdk.WebView;

@RouteNode(path = "/webview", desc = "海豚Webview界面")
public class WebViewActivity extends DolphinBaseActivity<WebViewPresenter, WebViewApi> implements WebViewPresenter.View, IWebLoadCallback {
    /**
     * Intent extra keys used by the start helpers when writing and by initParams and the
     * isNeed*Share methods when reading.
     */
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_DESCRIPTION = "description";
    public final static String EXTRA_URL = "url";
    public final static String EXTRA_COVER_URL = "coverUrl";
    public final static String EXTRA_IS_SHOW = "isshow";
    public final static String EXTRA_SHOW_WEIBO = "isShowWeibo";
    public final static String EXTRA_SHOW_QQ = "isShowQQ";
    public final static String EXTRA_SHOW_QQ_ZONE = "isShowQQZone";
    /**
     * Filled both by router injection and by initParams from the same "url" extra, then replaced
     * by the value the presenter's loadUrl returns; retry and share use that final value.
     */
    @Autowired(name = "url")
    String url;
    @BindView(id = R.id.webview)
    public FrameLayout webViewContainer;
    @BindView(id = R.id.webview_errorview)
    public DolphinErrorView errorView3;
    @BindView(id = R.id.activity_webview_progress)
    public ProgressBar progressBar;
    private String title;
    private String description;
    private String coverUrl;
    @BindView(id = R.id.backview_layout)
    public RelativeLayout backviewLayout;
    @BindView(id = R.id.back_view)
    public ImageView backView;
    @BindView(id = R.id.webview_title)
    public TextView titleView;
    private WebView webView;
    /**
     * Static, so it outlives a single screen: it keeps the last value set by any instance.
     * initParams overwrites it only when an intent is present, and the lottery-page check forces
     * it to false.
     */
    private static boolean showTitle = true;

    /**
     * Sends no QQ or QQ Zone extras, so isNeedQQShare and isNeedQQZoneShare return false for pages
     * opened this way.
     */
    @Deprecated
    public static void startLegacy(Activity activity, String title, String url, boolean isshow, boolean isShowWeibo) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_SHOW, isshow);
        intent.putExtra(EXTRA_SHOW_WEIBO, isShowWeibo);
        activity.startActivity(intent);
    }

    /**
     * Sends no share-platform extras, so Weibo sharing falls back to its default of true and both
     * QQ options to false.
     */
    public static void startSimple(Context activity, String title, String url, boolean isshow) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_SHOW, isshow);
        activity.startActivity(intent);
    }

    /**
     * The only helper that sets a description; share uses it as the shared text in place of the
     * title.
     */
    public static void startWithDescription(Activity activity, String title, String description, String url,
                                            String coverUrl, boolean isshow, boolean isShowWeibo, boolean isShowQQ, boolean isShowQQZone) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        intent.putExtra(EXTRA_IS_SHOW, isshow);
        intent.putExtra(EXTRA_SHOW_WEIBO, isShowWeibo);
        intent.putExtra(EXTRA_SHOW_QQ, isShowQQ);
        intent.putExtra(EXTRA_SHOW_QQ_ZONE, isShowQQZone);
        activity.startActivity(intent);
    }

    /**
     * Same extras as startWithDescription except description, so the share text falls back to the
     * title.
     */
    public static void startWithCover(Context activity, String title, String url,
                                      String coverUrl, boolean isshow, boolean isShowWeibo, boolean isShowQQ, boolean isShowQQZone) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        intent.putExtra(EXTRA_IS_SHOW, isshow);
        intent.putExtra(EXTRA_SHOW_WEIBO, isShowWeibo);
        intent.putExtra(EXTRA_SHOW_QQ, isShowQQ);
        intent.putExtra(EXTRA_SHOW_QQ_ZONE, isShowQQZone);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_webview_activity;
    }

    @Override
    protected void attachWidget() {

        // The manager is initialised before the web view is created, and the load callback routes
        // page start, finish and error events back to this activity.
        mPresenter.initWebViewManager();
        webView = mPresenter.createWebView(progressBar);
        mPresenter.setLoadCallback(this);
        if (webView != null) {
            // A View can have only one parent, and addView throws if the view is still attached,
            // so the view is detached from any previous parent first.
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) viewGroup.removeAllViews();
            webViewContainer.addView(webView);
        }

        // Retry shows the container again, hides the error view and reloads the stored url.
        errorView3.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewContainer.setVisibility(View.VISIBLE);
                errorView3.setVisibility(View.GONE);
                mPresenter.loadUrl(url);
            }
        });
    }

    /**
     * 设置状态栏颜色
     */
    protected void initStatusBar() {
        // From API 19 the status bar is made translucent, and the placeholder view is shown to
        // fill the space behind it; on older versions the placeholder is hidden.
        View statusView = findViewById(R.id.view_stutas);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            statusView.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParams() {

        // With a null intent the fields keep their previous values, and showTitle keeps whatever
        // the last instance left in it.
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
            description = intent.getStringExtra(EXTRA_DESCRIPTION);
            url = intent.getStringExtra(EXTRA_URL);
            coverUrl = intent.getStringExtra(EXTRA_COVER_URL);
            // A missing "isshow" extra counts as true, so the native title bar is the default.
            showTitle = intent.getBooleanExtra(EXTRA_IS_SHOW, true);
        }

        // The native custom title bar shows the title and the in-layout back bar is hidden;
        // otherwise the in-layout bar shows the title and its back button finishes the activity.
        if (showTitle) {
            mCustomTitle.setTitle(title);
            mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary), mContext.getResources().getColor(R.color.colorPrimary));
            backviewLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            removeTitle();
            initStatusBar();
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Pages whose url contains this lottery path hide both title bars, whatever "isshow" said.
        if (url != null && url.contains("/manages/mobile/zalriVia/sleepLottery/page/index.html")) {
            showTitle = false;
            removeTitle();
            backviewLayout.setVisibility(View.GONE);
        }

        // The presenter's return value replaces url, so later retries and shares use the url the
        // presenter actually loaded.
        url = mPresenter.loadUrl(url);
        // handleError is overridden with an empty body, so error reports from the page are
        // ignored.
        ShareWebBridge shareWebBridge = new ShareWebBridge(this) {
            @Override
            @JavascriptInterface
            public void handleError(int errorId, String errorMsg) {
            }
        };

        shareWebBridge.setUrl(title);
        // Page scripts reach the bridge under the name "IDolphinJavaScript"; this needs webView to
        // be non-null, which holds only if createWebView returned a view in attachWidget.
        webView.addJavascriptInterface(shareWebBridge, "IDolphinJavaScript");
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQShare() {
        // QQ and QQ Zone default to false when their extras are absent, while Weibo defaults to
        // true; the superclass value is used only when there is no intent.
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getBooleanExtra(EXTRA_SHOW_QQ, false);
        }
        return false;
    }

    @Override
    protected boolean isNeedQQZoneShare() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getBooleanExtra(EXTRA_SHOW_QQ_ZONE, false);
        }
        return false;
    }

    @Override
    protected boolean isNeedWeiboShare() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getBooleanExtra(EXTRA_SHOW_WEIBO, true);
        }
        return super.isNeedWeiboShare();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // On versions above KitKat the page is first replaced with about:blank. The view is
            // then cleared, destroyed and detached, and the field is nulled so the null checks in
            // onKeyDown skip it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("about:blank");
            }
            webView.removeAllViews();
            webView.destroy();
            if (webViewContainer != null) {
                webViewContainer.removeView(webView);
            }
            webView = null;
        }
        if (mPresenter != null) {
            // The presenter is released after the web view and then nulled.
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history and reaches the default handling, which closes the
        // screen, only when there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Memory pressure events are forwarded to MemoryManager after the default handling.
        MemoryManager.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryManager.onTrimMemory(level);
    }

    @Override
    public void onPageStarted(WebView arg0, String url, Bitmap bitmap) {
        // A new page load clears any earlier error state, including after a retry.
        webViewContainer.setVisibility(View.VISIBLE);
        errorView3.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView arg0, String url) {
        // The share icon is attached only after a page has finished loading, so before that the
        // title bar offers no share action.
        mCustomTitle.setRightImage(R.drawable.iv_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    @Override
    public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
        // Load errors hide the web content and show the error view, whose click listener retries
        // the load.
        webViewContainer.setVisibility(View.GONE);
        errorView3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShareSuccess(CommonSharePlatform shareType, String msg) {
        super.onShareSuccess(shareType, msg);
        ToastHelper.showLongMessage(this, "分享成功");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On every start, including a return from another screen, a logged-in user's token is
        // passed into the page by calling window.webBridge.getToken with the token in single
        // quotes. This reads webView, so it depends on attachWidget having set it.
        if (UserInfoManager.getInstance().getCurrentUser() != null) {
            String token = TokenManager.getInstance().getAuthModel().getAccessToken();
            webView.loadUrl("javascript:window.webBridge.getToken('" + token + "')");
        }
    }

    @Override
    public void share() {
        // A non-empty token becomes "&accessToken=<token>" and is cut from the link. For example,
        // with url "page?id=1&accessToken=abc" and token "abc", the shared link is "page?id=1".
        String linkUrl = url;
        String accessToken = TokenManager.getInstance().getAuthModel().getAccessToken();

        if (!TextUtils.isEmpty(accessToken)) {
            accessToken = "&accessToken=" + accessToken;
        }

        if (linkUrl.contains(accessToken)) {
            linkUrl = linkUrl.replace(accessToken, "");
        }

        shareManager.setTitle(title);

        // An empty description falls back to the title as the shared text.
        shareManager.shareWebPager(TextUtils.isEmpty(description) ? title : description, linkUrl, coverUrl);
    }
}
