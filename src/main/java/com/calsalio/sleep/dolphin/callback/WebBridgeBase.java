/*
 * Base for the JavaScript bridges: holds the host activity and exposes login launch and toasts to
 * page script, leaving getUrl to subclasses.
 */
package com.calsalio.sleep.dolphin.callback;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

public abstract class WebBridgeBase {

    public Activity activity;

    public WebBridgeBase(@NonNull Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void invokeLogin() {
        HetLoginActivity.launchWithAccount(activity, null);
    }

    @JavascriptInterface
    public void showToast(final String message) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showMessage(activity,message);
                }
            });
        }
    }

    public abstract String getUrl();
}
