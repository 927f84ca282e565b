package com.calsalio.communitybase;

import android.content.Context;

/**
 * Installs a downloaded APK of the app; see ApkInstaller.
 */
public class ApkInstallUtil {

    public static void installApk(Context context, String path) {
        ApkInstaller.install(context, path, context.getPackageName());
    }
}
