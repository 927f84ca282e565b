/*
 * Keeps the fixed download URL, the local file path and the persisted download id for one APK, so
 * the download manager and its callers refer to the same file and task.
 */
package com.calsalio.sleep.dolphin.component.invitation.manager;

import android.content.Context;
import android.os.Environment;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.io.File;

/**
 * App帮助类
 *
 */
public class ApkDownloadHelper {

    private static final String TAG = "CbeautyAppManager";

    public static int getApkDownloadId(Context context) {
        return SharePreferencesUtil.getInt(context, "CBEAUTY_APK_DOWNLOAD_ID");
    }

    /**
     * 获得apk下载地址
     */
    public static String getApkUrl() {
        return "https://apk.download.example/CBeauty_weibo.apk";
    }

    /**
     * 获得下载文件路径
     */
    public static String getApkPath(Context context) {
        // Resolves to a fixed file name in the app's external Downloads directory, so every
        // download targets the same path.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "cbeautyAppFromDolphin.apk").getAbsolutePath();
    }


    public static void saveApkDownloadId(Context context, int apkDownloadId) {
        SharePreferencesUtil.putInt(context, "CBEAUTY_APK_DOWNLOAD_ID", apkDownloadId);
    }


}
