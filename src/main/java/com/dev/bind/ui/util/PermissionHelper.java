package com.dev.bind.ui.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.calsalio.basic.AppDelegate;

/**
 * 相机权限：已授权却打不开相机时（被系统或安全软件拦截），引导用户到应用设置页重新授权
 */
public class PermissionHelper {

    public static boolean hasPermission() {
        return Build.VERSION.SDK_INT < 23 || AppDelegate.getAppContext()
                .checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void requestPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
