/*
 * Web bridge that lets page script close the host activity, ask for the bundled font path and
 * trigger sharing. It also carries a URL set by the host and returned by getUrl. Subclasses supply
 * handleError.
 */
package com.calsalio.sleep.dolphin.callback;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.view.activity.LotteryH5Activity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;

public abstract class ShareWebBridge extends WebBridgeBase {
    public ShareWebBridge(@NonNull DolphinBaseActivity activity) {
        super(activity);
    }

    @JavascriptInterface
    public void goBack() {
        if(activity!=null){
            activity.finish();
        }
    }

    public abstract void handleError(int code, String msg);

    @JavascriptInterface
    public String loadAppFonts() {
        // Returns a fixed asset URL for a font shipped in the app.
        return "file:///android_asset/fonts/SourceHanSansCN-Light.otf";
    }

    @JavascriptInterface
    public void shareInfo(String icon, String title, String content, String url) {
       activity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if(activity instanceof WebViewActivity){
                           ((WebViewActivity)activity).share();
                       } else if (activity instanceof LotteryH5Activity) {
                           ((LotteryH5Activity)activity).share();
                       }
                   }
               });
           }
       });
    }

    /**
     * Null until setUrl is called.
     */
    private String url;

    public void setUrl(String url){
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
