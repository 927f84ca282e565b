/*
 * Hosts a lottery H5 page in a Tencent X5 WebView and connects it to native login, token refresh
 * and sharing. The launch intent supplies the URL, title, activity id and cover. The presenter
 * creates the WebView and returns the URL to keep, while a share-settings request fills
 * eggShareModel in the background. Page scripts report errors through the IDolphinJavaScript
 * bridge or through alerts. These route to the login screen, a login dialog or a synchronous token
 * refresh, and any new token is pushed back with sendLotteryData. The flags loginShown,
 * tokenRefreshed and loginDialogShown limit each reaction to once per foreground period, and
 * onResume clears them.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.callback.ICallback;
import com.zalrivia.library.basecore.share.ShareManager;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.PlaceholderModel;
import com.calsalio.sleep.dolphin.biz.api.SignApi;
import com.calsalio.sleep.dolphin.biz.presenter.WebViewPresenter;
import com.calsalio.sleep.dolphin.callback.LotteryFun4JS;
import com.calsalio.sleep.dolphin.callback.ShareWebBridge;
import com.calsalio.sleep.dolphin.model.EggShareModel;
import com.calsalio.sleep.dolphin.model.LotteryBean;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rx.Subscriber;
import rx.functions.Action1;

public class LotteryH5Activity extends DolphinBaseActivity<WebViewPresenter, PlaceholderModel> implements WebViewPresenter.View {

    @BindView(id = R.id.webview)
    private FrameLayout webViewContainer;

    @BindView(id = R.id.activity_webview_progress)
    private ProgressBar progressBar;

    private String url;

    private String title;

    private boolean tokenFetchPending = false;

    /**
     * Set by startLoginOnce so the login screen opens at most once until onResume clears the flag.
     */
    private boolean loginShown = false;

    /**
     * Set after the first refresh in either handleError, so repeated expired-token errors cause
     * only one refresh per foreground period.
     */
    private boolean tokenRefreshed = false;

    /**
     * Set by showLoginDialog so the dialog opens at most once until onResume clears the flag.
     */
    private boolean loginDialogShown = false;

    /**
     * Stays -1 when the intent carries no id, and loadShareInfo then skips the share-settings
     * request.
     */
    private int activityId;

    private SignApi eggShareApi;

    /**
     * Filled asynchronously by loadShareInfo and null until the response arrives; while it is
     * null, shareLotteryPage uses the default strings.
     */
    private EggShareModel eggShareModel;

    /**
     * In shareLotteryPage this icon wins over the one in eggShareModel.
     */
    private String cover;

    /**
     * Created once by the presenter in initWebView and set to null in destroyWebView. Every
     * callback checks it for null, so callbacks that run after destroyWebView do nothing.
     */
    private WebView webView;

    private String[] urlParts;

    /**
     * Separator used both to split the incoming URL and to strip the token from the share link in
     * share().
     */
    private static final String ACCESS_TOKEN_PARAM = "&accessToken=";

    public static void start(Context context, String url, String title, int activityId, String cover) {
        Intent intent = new Intent(context, LotteryH5Activity.class);
        String urlPlus;
        // The marker is appended only when the URL does not already end with it, so relaunching
        // with a marked URL does not add it twice. A null URL is passed through unchanged.
        if (url != null && !url.endsWith("&v=119")) {
            urlPlus = url + "&v=119";
        } else {
            urlPlus = url;
        }
        intent.putExtra("url", urlPlus);
        intent.putExtra("title", title);
        intent.putExtra("activityId", activityId);
        intent.putExtra("cover", cover);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_roamwebview_activity;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            cover = intent.getStringExtra("cover");
            activityId = intent.getIntExtra("activityId", -1);

            // Splits the URL around the token parameter; for example, "p?a=1&accessToken=t" gives
            // {"p?a=1", "t"}.
            if (!TextUtils.isEmpty(url) && url.contains(ACCESS_TOKEN_PARAM)) {
                urlParts = url.split(ACCESS_TOKEN_PARAM);
            }


        }

        // Pages whose URL contains this path get no native title bar. All others get a coloured
        // bar with the title and a share button.
        if (url.contains("zalriVia/sleepLottery")) {
            mCustomTitle.setVisibility(View.GONE);
        } else {
            mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary), mContext.getResources().getColor(R.color.colorPrimary));
            mCustomTitle.setTilte(title);
            mCustomTitle.setRightImage(R.drawable.iv_share, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    shareLotteryPage();
                }
            });
        }

        View view = findViewById(R.id.view_stutas);
        // On KitKat and newer the status bar is made translucent and the placeholder view stays
        // visible; older versions hide the placeholder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            view.setVisibility(View.GONE);
        }
        // The URL returned by the presenter replaces the intent extra. Sharing later strips the
        // token from this stored value.
        url = mPresenter.loadUrl(url);
        loadShareInfo();

        // Registered here and unregistered in onDestroy; a login_success event only logs through
        // reloadWebView.
        RxManage.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                reloadWebView();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 100 matches the one startLoginOnce passes. After a successful login the
            // current token is pushed to the page.
            if (requestCode == 100) {

                if (webView != null) {
                    tokenFetchPending = true;
                    sendLotteryData("未登录，获取token");
                }
            }
        }
    }

    /**
     * The message goes through DateTimeUtils.utc2BeiJingTime before it reaches the dialog, and the
     * dialog opens only once per foreground period.
     */
    private void showLoginDialog(String msg) {
        if (!loginDialogShown) {
            LoginDialogActivity.startLoginDialog(mContext, DateTimeUtils.utc2BeiJingTime(msg));
            loginDialogShown = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void attachWidget() {
        // loadShareInfo, called from initParams, uses eggShareApi whenever activityId is not -1,
        // so this assignment has to be made before that call.
        eggShareApi = new SignApi();
        mPresenter.initWebViewManager();
        initWebView();
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before the presenter that created it is released. The bus
        // registration from initParams is removed last.
        destroyWebView();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }

        RxManage.getInstance().unregister("login_success");
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, String actCode) {
        super.onShareSuccess(platform, actCode);
        ToastHelper.showLongMessage(LotteryH5Activity.this, "分享成功");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history and leaves the activity only when there is no history
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();// 返回前一个页面

                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the once-only flags lets login, token refresh and the dialog trigger again
        // after the user returns, for example when the login screen closes.
        loginShown = false;
        tokenRefreshed = false;
        loginDialogShown = false;

    }

    /**
     * Builds a LotteryBean with code 100, the given description and the current access token. It
     * serialises the bean with fastjson and passes the JSON as a literal argument to
     * window.webBridge.setJsonData. The load is posted to the UI thread so callers on any thread
     * can use it.
     */
    private void sendLotteryData(final String errorMsg) {
        final LotteryBean lotteryBean = new LotteryBean();
        lotteryBean.setCode(100);
        lotteryBean.setDescription(errorMsg);
        LotteryBean.LotteryData lotteryData = new LotteryBean.LotteryData();
        lotteryData.setAccessToken(TokenManager.getInstance().getAuthModel().getAccessToken());
        lotteryBean.setData(lotteryData);
        final String result = JSON.toJSONString(lotteryBean);
        // the JSON carries the access token, so only the description is logged
        Logc.error("Lottery,,description=" + errorMsg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:window.webBridge.setJsonData(" + result + ")");
                }
            }
        });
    }

    /**
     * Runs the refresh request synchronously on the calling thread. Only a result with code 0 and
     * non-null data replaces the stored AuthModel and resends the token to the page. Any exception
     * is logged and the old token stays.
     */
    public void refreshToken() {
        try {
            ApiResult<AuthModel> result = (ApiResult<AuthModel>) Api.getInstance().refreshTokenSync().execute().body();
            if (result != null && result.getCode() == 0 && result.getData() != null) {
                TokenManager.getInstance().setAuthModel(result.getData());
                if (webView != null) {
                    sendLotteryData("accessToken错误或已过期");
                }
            }
        } catch (Exception e) {

            String errorMsg = "webview获取token 异常:\n" + e.getMessage();
            Logc.error("DpFun4Js", errorMsg);
        }
    }

    /**
     * Removes "&accessToken=<token>" from url before sharing. With an empty token, tokenparam
     * stays empty, contains("") is true and replace("", "") leaves url unchanged, so the full URL
     * is shared.
     */
    @Override
    public void share() {
        String tokenparam = TokenManager.getInstance().getAuthModel().getAccessToken();
        if (!TextUtils.isEmpty(tokenparam)) {
            tokenparam = ACCESS_TOKEN_PARAM + tokenparam;
        }
        String shareUrl;
        if (url.contains(tokenparam)) {
            shareUrl = url.replace(tokenparam, "");
        } else {
            shareUrl = url;
        }


        shareManager.setTitle(title);
        shareManager.shareWebPager(title, shareUrl, shareUrl);
    }

    /**
     * Uses eggShareModel once it has loaded; otherwise it uses the default strings. Either way the
     * share URL has the token removed. The cover wins as the icon. With no cover and no model, the
     * logo resource is saved through BitmapUtils.saveBitmap and that result becomes the icon.
     */
    public void shareLotteryPage() {
        if (eggShareModel == null) {
            String shareTitle = getString(R.string.egg_activity_default_share_title);
            String desc = getString(R.string.egg_activity_default_share_desc);
            String shareUrl = getUrlWithoutToken();
            String shareIcon = this.cover;
            if (shareIcon == null) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                shareIcon = BitmapUtils.saveBitmap(bm);
            }

            shareWebPage(shareTitle, desc, shareUrl, shareIcon);
        } else {
            String shareIcon = this.cover;
            shareIcon = shareIcon == null ? eggShareModel.getShareIcon() : shareIcon;
            shareWebPage(eggShareModel.getShareTitle(), eggShareModel.getShareContent(), getUrlWithoutToken(), shareIcon);
        }
    }


    /**
     * Routes errors like the bridge in initWebView, except that code 100010100 always opens login
     * and 100010101 always refreshes, without checking login state. The navigation and share
     * callbacks are posted to the UI thread.
     */
    private LotteryFun4JS.ILotterUI lotteryUi = new LotteryFun4JS.ILotterUI() {

        @Override
        public void goIntegralMall() {
            LotteryH5Activity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LotteryH5Activity.this.mContext.startActivity(new Intent(LotteryH5Activity.this.mContext, IntegralMallActivity.class));
                }
            });
        }

        @Override
        public void goBack() {
            LotteryH5Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();// 返回前一个页面
                    } else {
                        finish();
                    }
                }
            });

        }

        @Override
        public void shareInfo(final String... info) {
            LotteryH5Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareManager shareManager = LotteryH5Activity.this.shareManager;
                    // The array is read as icon, title, content and URL, so it needs at least four
                    // entries.
                    if (shareManager != null && info != null && info.length > 0) {
                        String shareIcon = info[0];
                        String shareTitle = info[1];
                        String shareContent = info[2];
                        String shareUrl = info[3];

                        shareManager.setTitle(shareTitle);
                        shareManager.shareWebPager(shareContent, shareUrl, shareIcon);
                    }
                }
            });

        }

        @Override
        public void handleError(int code, String msg) {
            // Once the activity is finishing, no login, refresh or dialog is started.
            if (LotteryH5Activity.this.isFinishing())
                return;

            switch (code) {
                case 100010100:
                    startLoginOnce();
                    break;
                case 100010101:
                case 100010102:
                    if (!tokenRefreshed) {
                        refreshToken();
                        tokenRefreshed = true;
                    }
                    break;
                case 100021006:
                    showLoginDialog(msg);
                    break;
            }
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Launches with request code 100; the result comes back in onActivityResult.
     */
    private void startLoginOnce() {
        if (!loginShown) {

            HetLoginActivity.launchForResult((Activity) mContext, 100, null);
            loginShown = true;
        }

    }

    /**
     * 展示提示框
     */
    private void showPromptDialog(String msg) {
        // A single-button prompt with empty callbacks, so dismissing it has no further effect.
        PromptDialog.showDailog(mContext, mContext.getResources().getString(R.string.dp_tip), msg, "", mContext.getResources().getString(R.string.dp_sure), true, false, new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
            }

            @Override
            public void onFailure(int i, String s, int i1) {
            }
        });
    }

    /**
     * Empty content falls back to the page title.
     */
    private void shareWebPage(String shareTitle, String shareCotent, String shareUrl, String shareIcon) {
        shareManager.setTitle(shareTitle);
        shareManager.shareWebPager(TextUtils.isEmpty(shareCotent) ? title : shareCotent, shareUrl, shareIcon);
    }

    /**
     * Removes the last "&accessToken" parameter and keeps whatever follows its value. For example,
     * "p?a=1&accessToken=t&b=2" gives "p?a=1" plus "&b=2", that is "p?a=1&b=2", and
     * "p?a=1&accessToken=t" gives "p?a=1". A null url yields an empty string, and a URL without
     * the parameter is returned as is.
     */
    private String getUrlWithoutToken() {
        String shareUrl = "";
        if (url == null) {
            return shareUrl;
        }
        int tokenLastIndex = url.lastIndexOf("&accessToken");
        if (tokenLastIndex != -1) {
            shareUrl = url.substring(0, url.lastIndexOf("&accessToken"));
            String tokenString = url.substring(tokenLastIndex + 1);
            int paramsIndex = tokenString.indexOf("&");

            if (paramsIndex != -1) {
                shareUrl += tokenString.substring(paramsIndex);
            }
        } else {
            shareUrl = url;
        }
        return shareUrl;
    }

    @Override
    protected boolean isNeedShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQShare() {
        return true;
    }

    @Override
    protected boolean isNeedWeiboShare() {
        return true;
    }

    @Override
    protected boolean isNeedQQZoneShare() {
        return true;
    }

    private void initWebView() {

        if (webView == null)
            webView = mPresenter.createWebView(progressBar);

        if (webView != null) {
            // A View can have only one parent, so the WebView is detached from any earlier
            // container before it is added here.
            ViewGroup wParent = (ViewGroup) webView.getParent();
            if (wParent != null) {
                wParent.removeAllViews();
            }
            webViewContainer.addView(webView);
            webViewContainer.invalidate();
            WebSettings settings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            settings.setBlockNetworkImage(false);
            // -1 is the platform's default cache mode.
            settings.setCacheMode(-1);
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.webview_progress_bg);
            progressBar.setProgressDrawable(drawable);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if (!TextUtils.isEmpty(message)) {
                        if (message.startsWith(mContext.getResources().getString(R.string.your_account))) {
                            showLoginDialog(message);
                        } else if (message.contains(mContext.getResources().getString(R.string.no_accesstoken))) {
                            startLoginOnce();
                        } else if (message.contains(mContext.getResources().getString(R.string.lottery_no_jifen))) {
                            showPromptDialog(message);
                        }
                        if (result != null) {
                            result.cancel();
                        }
                        return true;
                    } else {
                        return super.onJsAlert(view, url, message, result);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; any lower value shows it again, so a new page load
                    // makes it reappear.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE)
                            progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                        progressBar.postInvalidate();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
                    super.onPageStarted(webview, s, bitmap);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // pages with an invalid certificate are not loaded
                    sslErrorHandler.cancel();
                }
            });

            // Exposed to page scripts as IDolphinJavaScript. For codes 100010100 and 100010101 it
            // opens login when the user is logged out and otherwise refreshes the token once. Code
            // 100010102 always refreshes once, 100021006 opens the login dialog, and other codes
            // are ignored.
            ShareWebBridge dpFun4Js = new ShareWebBridge(this) {
                @Override
                @JavascriptInterface
                public void handleError(int code, String msg) {
                    if (isFinishing())
                        return;

                    switch (code) {
                        case 100010100:
                        case 100010101:
                            if (!LoginModelImpl.isLogin()) {
                                startLoginOnce();
                            } else {
                                if (!tokenRefreshed) {
                                    refreshToken();
                                    tokenRefreshed = true;
                                }
                            }
                            break;
                        case 100010102:
                            if (!tokenRefreshed) {
                                refreshToken();
                                tokenRefreshed = true;
                            }
                            break;
                        case 100021006:
                            showLoginDialog(msg);
                            break;
                    }
                }
            };
            // The bridge receives the page title through setUrl.
            dpFun4Js.setUrl(title);
            webView.addJavascriptInterface(dpFun4Js, "IDolphinJavaScript");


        }
    }

    /**
     * The response only sets eggShareModel. An error is logged, and sharing keeps its defaults.
     */
    private void loadShareInfo() {

        if (activityId == -1) {
            return;
        }
        eggShareApi.getLuckyShareSettings(activityId).subscribe(new Subscriber<EggShareModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logc.error(" onerror" + e.getMessage());
            }

            @Override
            public void onNext(EggShareModel eggShareModel) {
                LotteryH5Activity.this.eggShareModel = eggShareModel;
            }
        });

    }

    private void reloadWebView() {
        Logc.info("reLoadWebView");
    }

    /**
     * Child views are removed and the WebView is destroyed before it leaves the container. Setting
     * the field to null makes later callbacks skip it.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            if (webViewContainer != null)
                webViewContainer.removeView(webView);
            webView = null;
        }
    }

}
