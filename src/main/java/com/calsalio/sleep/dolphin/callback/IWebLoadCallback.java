/*
 * Declares three page-load callbacks on the com.tencent.smtt WebView: start with URL and favicon,
 * load error with code and failing URL, and finish.
 */
package com.calsalio.sleep.dolphin.callback;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface IWebLoadCallback {
    void onPageStarted(WebView webView,String url, Bitmap favicon);
    void onReceivedError(WebView view, int errorCode,
                         String description, String failingUrl);
    void onPageFinished(WebView webView,String url);
}
