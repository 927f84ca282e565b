package com.calsalio.communitybase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer for a downloaded APK. From Android N on the file is shared through
 * the app's FileProvider, whose authority is the application id plus ".fileprovider".
 */
public class ApkInstaller {
    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    /**
     * @param path          the APK's path, with or without a "file://" prefix; nothing happens
     *                      when it is empty or the file is missing
     * @param applicationId the app's id, or empty for the context's package
     */
    public static void install(Context context, String path, String applicationId) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        File apk = new File(path);
        if (!apk.exists()) {
            return;
        }
        String appId = TextUtils.isEmpty(applicationId) ? context.getPackageName() : applicationId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, appId + AUTHORITY_SUFFIX, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
