/*
 * Applies one set of WebView options, such as JavaScript, DOM storage, no cache, no zoom, wide
 * viewport and hardware layers, and installs a WebViewClient whose only change is SSL-error
 * handling. On an SSL error the client shows a dialog from the given Activity with a cancel button
 * that cancels the load through the handler. Callers are expected to run this before loading
 * content into the view.
 */
package com.dev.bind.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dev.bind.ui.R;

/**
 * Global Webview setting class
 */
public class WebViewConfigurator {

    /**
     * Webview setting method
     */
    public static void configureWebView(final Activity activity, WebView webView) {


        // 是否显示水平滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //设置浏览器自定义的一些参数
        WebSettings webSettings = webView.getSettings();
        // 设置默认文本编码
        webSettings.setDefaultTextEncodingName("GBK");
        // 设置webview的缓存使用原则：不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Lets page scripts open windows without a user gesture; this works together with
        // JavaScript being enabled just below.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否支持js 处理
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(false);
        //设置是否支持内置缩放机制
        webSettings.setBuiltInZoomControls(false);
        // 设置在加载Url时是否使用广角，默认值是false。该值设为true并且HTML内容支持宽视窗或者缩放，则该网页可以缩放至适合屏幕宽度，该值设为false，则使用正常的密度，一像素就是一个逻辑像素，（高密度屏幕一个物理像素点就可以是多个逻辑像素点，手机在这方面的效果比较好）
        webSettings.setUseWideViewPort(true);
        //该值设置为true表示放大webveiew窗口，超过webview的窗口时，不是用滚动条来显示内容，false的时候显示由滚动条来决定显示的范围（在使用缩放和双击缩放两个手势的时候应该两个值一起设置才能达到真正的缩放）
        webSettings.setLoadWithOverviewMode(true);
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置Dom存储（DomStorage）的启用状态，Dom存储允许javascript 脚本访问Localstorage和SessionStorage对象
        webSettings.setDomStorageEnabled(true);
        //支持 硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //允许 http 与 https 混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content option exists only from Lollipop on, so older versions keep their
            // platform default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Replaces any WebViewClient set earlier, and a client set later replaces this one and
        // drops the SSL dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // When the activity is null, finishing or destroyed, no dialog is shown and the
                // handler is not called here.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // 提示用户证书错误，不继续加载
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.ssl_err_msg);
                // Only the negative button calls handler.cancel(); no button calls proceed.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog ad = builder.create();
                ad.show();
            }
        });
    }
}
