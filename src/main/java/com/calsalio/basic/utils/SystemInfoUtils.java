package com.calsalio.basic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.calsalio.basic.AppNetDelegate;

/**
 * Facts about the phone and the app that requests carry.
 */
public class SystemInfoUtils {

    public static String getModelName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The Android id of the phone, "" when there is none.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * "wifi", "mobile", another network's type name, or "none".
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName();
    }

    /**
     * User-Agent of the requests: app package and version, app id, phone model and Android
     * version.
     */
    public static String getUserAgent(Context context, String appId) {
        String pkg = context == null ? "" : context.getPackageName();
        String version = context == null ? "" : getAppVersionName(context);
        return pkg + "/" + version + " (appId:" + appId + "; " + getModelName() + "; Android "
                + Build.VERSION.RELEASE + ")";
    }

    /**
     * The strategy the server gave (AppDelegate keeps it under "strategy"), sent as a cookie.
     */
    public static String getClifeStrategy() {
        Context context = AppNetDelegate.getAppContext();
        if (context == null) {
            return "";
        }
        return SharePreferencesUtil.getString(context, "strategy");
    }
}
