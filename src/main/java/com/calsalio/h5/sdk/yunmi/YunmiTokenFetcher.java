/*
 * Gets an access token from a third-party OAuth service looked up through LibraryRegistry, hands
 * it to an OnYunmiToken callback, and can merge such a token into a JSON string. fetchToken first
 * asks the service for the device platform type and only then requests a token, so the callback
 * runs from inside the service's listeners. A failed request or an empty token also shows a toast
 * on the UI thread asking the user to sign in again; a missing service or a CLIFE platform yields
 * null with no toast.
 */
package com.calsalio.h5.sdk.yunmi;

import android.app.Activity;

import com.meltezo.thirdoauth.inter.ClinkThirdOAuthCallback;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;
import com.meltezo.thirdoauth.inter.IClinkThirdOAuthSDK;
import com.meltezo.thirdoauth.inter.OnClinkDevicePlatformTypeListen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calsalio.sdk.LibraryRegistry;
import com.calsalio.ui.sdk.ToastHelper;

public class YunmiTokenFetcher {
    public static void fetchToken(final Activity activity, final int requestCode, final OnYunmiToken callback) {
        final IClinkThirdOAuthSDK oauthSdk =  LibraryRegistry.getService(IClinkThirdOAuthSDK.class);
        // With no registered service, the callback gets null at once, before any request is made.
        if (oauthSdk == null){
            if (callback != null) {
                callback.onToken(null);
            }
            return;
        }
        oauthSdk.getDeviceType(activity, requestCode, new OnClinkDevicePlatformTypeListen() {
            @Override
            public void deviceType(ClinkThirdOAuthPlatformType clinkThirdOAuthPlatformType) {
                // A CLIFE platform gets a null token with no token request and no toast.
                if (clinkThirdOAuthPlatformType.equals(ClinkThirdOAuthPlatformType.CLIFE)){
                    if (callback != null) {
                        callback.onToken(null);
                    }
                } else {
                    oauthSdk.getToken(activity, requestCode, new ClinkThirdOAuthCallback() {
                        @Override
                        public void onFailed(final int i, Exception e) {
                            // The toast goes through runOnUiThread so it works on whatever thread
                            // the service calls back on; the callback still gets null even when
                            // activity is null.
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(activity, "token为空请重新授权登陆");
                                    }
                                });
                            }
                            if (callback != null) {
                                callback.onToken(null);
                            }
                        }

                        @Override
                        public void onSuccess(String token) {
                            // A null or empty token still goes to the callback after the toast, so
                            // callers must check for it.
                            if (activity != null && (token == null || token.equalsIgnoreCase(""))) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showToast(activity, "token为空请重新授权登陆");
                                    }
                                });
                            }
                            if (callback != null) {
                                callback.onToken(token);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the same two-step flow again, platform check included.
     */
    public static void retryFetchToken(final Activity activity, final int requestCode, final OnYunmiToken callback) {
        fetchToken(activity, requestCode, callback);
    }

    /**
     * url must hold JSON object text: the parser throws on malformed input, and getAsJsonObject
     * throws if the root is not an object. For example, {"id":1} with token "t" gives
     * {"id":1,"accessToken":"t"}; a null or empty token returns url unparsed.
     */
    public static String injectAccessToken(String url, String accessToken) {
        if (accessToken != null && !accessToken.equalsIgnoreCase("")) {
            JsonParser parse = new JsonParser();
            JsonObject jsonObject = parse.parse(url).getAsJsonObject();
            jsonObject.addProperty("accessToken", accessToken);
            url = jsonObject.toString();
        }
        return url;
    }
}
