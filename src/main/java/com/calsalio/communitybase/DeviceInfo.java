package com.calsalio.communitybase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Describes the phone and the app for uploaded logs.
 */
public class DeviceInfo {

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A readable line with the app, its version, the phone and the Android version.
     */
    public static String describe(Context context) {
        return "app=" + context.getPackageName()
                + ", version=" + getVersionName(context)
                + ", brand=" + Build.BRAND
                + ", model=" + Build.MODEL
                + ", android=" + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * The tag of an uploaded log: app version, phone model and device id, joined by "_".
     */
    public static String getUploadTag(Context context) {
        String tag = getVersionName(context) + "_" + Build.MODEL + "_" + DeviceIdUtil.getDeviceId(context);
        return tag.replaceAll("[^A-Za-z0-9._-]", "");
    }
}
