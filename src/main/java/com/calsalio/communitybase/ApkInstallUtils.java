package com.calsalio.communitybase;

import android.content.Context;

/**
 * Installs a downloaded APK; see ApkInstaller.
 */
public class ApkInstallUtils {

    public static void install(Context context, String path) {
        ApkInstaller.install(context, path, context.getPackageName());
    }
}
