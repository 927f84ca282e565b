/*
 * Sets up a caller-supplied smtt WebView for H5 pages and tracks one page load at a time. The
 * constructor stores the view, the Java object exposed to page scripts and the IH5BridgeInterface;
 * initWebView then applies settings, installs both clients and registers the script objects, and
 * loadUrl starts a load. The loadSuccess flag is shared by loadUrl, the error handler and the
 * progress handler, so a load that reaches 100% with no error tells the bridge interface the page
 * is shown. An error instead opens a dialog that retries the same URL or finishes the activity.
 * Navigations are checked for a payment prefix, payment results and phone links, each sent to an
 * Intent, before an optional UrlInterceptListener decides.
 */
package com.calsalio.h5.sdk.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.communitybase.BitmapUtils;
import com.calsalio.communitybase.H5PageFileUtils;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The type H5WebviewManager.
 */
public class H5WebviewManager {

    private final String tag = H5SdkManager.SDK_TAG + H5WebviewManager.class.getSimpleName();
    private boolean initialized = false;
    private WebView webView = null;
    /**
     * Starts true and is set back to true by loadUrl; only the error handler clears it.
     */
    private boolean loadSuccess = true;
    /**
     * Last path given to loadUrl; the retry button of the failure dialog loads it again.
     */
    private String url;
    private WebSettings settings;
    /** The Native bridge. */
    private H5JsBridge nativeBridge;
    /** The Bridge interface. */
    private IH5BridgeInterface bridgeInterface;
    /**
     * Load-failure dialog currently open; it is cleared when either of its buttons is pressed.
     */
    private CommonDialog dialog;
    /**
     * Activity used for dialogs, strings and intents; callers must pass a non-null one, because
     * only callPhone checks it.
     */
    private Activity activity;


    /**
     * Instantiates a new H5webview manager.
     *
     * @param webView         the webview
     * @param bridgeInterface the bridgeinterface
     */
    public H5WebviewManager(Activity activity, WebView webView, IH5BridgeInterface bridgeInterface) {
        // Both constructors reject a null webView before anything else.
        if (null == webView) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.webView = webView;
        // Without a bridge of its own it takes the default one, as H5BridgeManager does;
        // setNativeBridge can replace it.
        if (null == nativeBridge) {
            nativeBridge = new H5JsBridge(bridgeInterface, activity, webView);
        }
        if (null == bridgeInterface) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.bridgeInterface = bridgeInterface;
        this.activity = activity;

        loadSuccess = true;
    }


    /**
     * Instantiates a new H5webview manager.
     *
     * @param webView         the webview
     * @param nativeBridge    the nativebridge
     * @param bridgeInterface the bridgeinterface
     */
    public H5WebviewManager(Activity activity, WebView webView, H5JsBridge nativeBridge, IH5BridgeInterface bridgeInterface) {
        if (null == webView) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.webView = webView;
        if (null == nativeBridge) {
            throw new IllegalArgumentException("h5NativeBridge instance is null...");
        }
        this.nativeBridge = nativeBridge;
        if (null == bridgeInterface) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.bridgeInterface = bridgeInterface;
        this.activity = activity;

        loadSuccess = true;
    }

    /**
     * Sets nativebridge.
     *
     * @param nativeBridge the nativebridge
     */
    public void setNativeBridge(H5JsBridge nativeBridge) {
        // Must be called before initWebView, because initWebView registers whichever object this
        // field holds at that time; a later call does not change what the page sees.
        this.nativeBridge = nativeBridge;
    }

    /**
     * Init webview.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // The default user-agent string is replaced with a fixed desktop browser string.
        settings = webView.getSettings();
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:54.0) Gecko/20100101 Firefox/54.0");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // Scripts may open windows without a user gesture, and the view supports multiple windows.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSavePassword(false);
        // Page scripts reach the bridge as window.bindJavaScript and event tracking as
        // window.hetEventTrack.
        webView.addJavascriptInterface(nativeBridge, "bindJavaScript");
        EventTrackBridge eventTrackBridge = new EventTrackBridge();
        webView.addJavascriptInterface(eventTrackBridge, "hetEventTrack");
        // These three names are removed so that no Java object stays exposed under them, leaving
        // the two added above.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The page is laid out at its viewport width and starts zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Cache settings come last and change the defaults only when WebCacheManager is enabled.
        applyCacheSettings(settings);
        initialized = true;
    }

    /**
     * Web view client webviewclient.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logc.e(tag, errorCode + failingUrl);
            // Marks the load as failed so that reaching 100% progress does not report the page as
            // shown. loadUrl sets it back to true when a new load starts.
            loadSuccess = false;
            // Each reported error builds a new dialog and replaces the one held in the field.
            showLoadFailedDialog();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

            // The load is cancelled on any certificate error, so such a page is not shown.
            handler.cancel();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null URL is left to the WebView to handle.
            if (url == null) {
                return false;
            }
            Logc.e("shouldOverrideUrlLoading " + url);
            // The checks run in order: the payment prefix, then payment-result markers, then phone
            // links; the first match is handled here and returns true.
            try {
                // Opened with ACTION_VIEW so that another installed app handles the payment link.
                if (url.startsWith("weixin://wap/pay?")) {
                    Logc.e("跳转微信支付 " + url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } else if (url != null && (url.contains("hetpaysuccess") || url.contains("hetpayfail"))) {
                    openPayResult(url);
                    return true;
                } else if (null != url && url.contains("tel:")) {
                    callPhone(url);
                    return true;
                }
            } catch (Exception e) {
                // If starting an Intent throws, for example when no app can handle it, the URL
                // still counts as handled and the page stays where it is.
                return true;
            }
            // Any other URL goes to the listener when one is set, and its answer decides;
            // otherwise the WebViewClient default applies.
            if (null != urlInterceptListener) {
                return urlInterceptListener.urlIntercept(url);
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }
    };

    /**
     * Web chrome client webchromeclient.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            Logc.d(tag, "webview is close");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Fires only when progress reaches 100 and no error has been reported since the last
            // loadUrl.
            if (newProgress == 100 && loadSuccess) {
                Logc.d(tag, "webview loading progess=" + newProgress);
                if (null != bridgeInterface) {
                    // h5 显示--至 logic
                    bridgeInterface.onWebViewShow();
                }
            }
        }
    };

    private void showImageLongClickDialog(final WebView.HitTestResult result) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(activity.getString(R.string.common_h5_dialog_msg))
                .setPositiveButton(activity.getString(R.string.common_h5_dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        saveImage(result);
                    }
                }).setNegativeButton(activity.getString(R.string.common_h5_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            }
        });
        dialog.show();
    }

    private void saveImage(WebView.HitTestResult result) {
        if (null == result) {
            return;
        }
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // 获取图片的地址
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            String imgPath = result.getExtra();
            if (!TextUtils.isEmpty(imgPath)) {
                imgPath = imgPath.replace("file://", "");
                int end = imgPath.lastIndexOf(".png");
                int endImg = imgPath.lastIndexOf(".img");
                if (end > 0 || endImg > 0) {
                    int extensionStart = end > 0 ? end : endImg;
                    imgPath = imgPath.substring(0, extensionStart + 4);
                }
            }
            Uri dataUri = Uri.fromFile(new File(imgPath));
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(dataUri), null, options);
                BitmapUtils.saveBitmap(bitmap, activity);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    public void callPhone(String url) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));
        if (null != activity)
            activity.startActivity(intent);
    }

    /**
     * Synchronized, so concurrent calls set url and loadSuccess one at a time; a null or empty
     * path throws before any state changes.
     */
    public synchronized void loadUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        }
        if (null != webView) {
            Logc.d(tag, "webview load url=" + path);
            url = path;
            loadSuccess = true;
            webView.loadUrl(path);
        }
    }

    /**
     * Lets the owner claim URLs that none of the built-in checks handle.
     */
    public interface UrlInterceptListener {
        /**
         * url拦截
         *
         * @param url 需要拦截的url
         * @return true 拦截 false 不拦截
         */
        boolean urlIntercept(String url);
    }

    /**
     * 设置拦截器
     *
     * @param urlInterceptListener
     */
    public void setUrlInterceptListener(UrlInterceptListener urlInterceptListener) {
        this.urlInterceptListener = urlInterceptListener;
    }

    /**
     * Public, so it can also be set directly; it is consulted only after the built-in checks.
     */
    public UrlInterceptListener urlInterceptListener;

    /**
     * Built fresh on each failure and cannot be closed by touching outside it: cancel finishes the
     * activity, and confirm reloads the last URL.
     */
    private void showLoadFailedDialog() {
        dialog = new CommonDialog(activity);
        final String title = activity.getString(R.string.common_h5_loading_url_failed_message);
        dialog.setTitle(title);
        dialog.setConfirmText(activity.getString(R.string.common_h5_loading_url_failed_btn_again));
        dialog.setMessage("");
        dialog.setCancleText(activity.getString(R.string.common_h5_loading_url_failed_btn_back));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (null != activity) {
                    activity.finish();
                }
            }

            @Override
            public void onConfirmClick(String... param) {
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (!TextUtils.isEmpty(url)) {
                    // Reloading clears loadSuccess, so onWebViewShow is delivered again after a
                    // successful retry.
                    loadUrl(url);
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the result URL as a VIEW Intent with FLAG_ACTIVITY_CLEAR_TOP, which closes the
     * activities above an existing instance of the target in its task, then finishes this
     * activity.
     */
    private void openPayResult(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * With the web cache enabled, pages use normal HTTP caching, DOM and database storage, an
     * application cache in the H5 cache directory, and file access; otherwise these settings keep
     * their defaults.
     */
    private void applyCacheSettings(WebSettings settings) {
        if (WebCacheManager.getInstance().isEnabled()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            settings.setDomStorageEnabled(true);     // 开启DOM storage API 功能
            settings.setDatabaseEnabled(true);       // 开启database storage API功能
            settings.setAppCachePath(H5PageFileUtils.getCacheDirPath(activity));//设置Application Caches缓存目录
            settings.setAppCacheEnabled(true);        // 开启Application Caches功能
            settings.setAllowFileAccess(true);        // 设置可以访问文件
        }
    }

    /**
     * Get web view.
     *
     * @return the web view
     */
    public WebView getWebView() {
        // Returns the view passed to the constructor, which rejected null.
        return webView;
    }
}
