// Stand-in for the QQ open SDK's Tencent entry point: QQ is not installed here, so sign-in and share report an error, never success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

public class Tencent {

    /** Error code reported for every request: the QQ app/service could not be reached. */
    public static final int ERROR_QQ_UNAVAILABLE = -6;
    private static final String UNAVAILABLE_MESSAGE = "QQ is not installed or cannot be reached";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void reportUnreachable(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, UNAVAILABLE_MESSAGE, null));
            }
        });
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        reportUnreachable(listener);
        return ERROR_QQ_UNAVAILABLE;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportUnreachable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnreachable(listener);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    /** No QQ screen is ever started, so no result belongs to it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void releaseResource() {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }
}
