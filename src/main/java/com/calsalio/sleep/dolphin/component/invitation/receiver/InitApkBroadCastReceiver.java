/*
 * Deletes the downloaded APK file when the system broadcasts that a package was added or replaced,
 * so the installer does not stay on disk. Both actions call the same deleteApk, which resolves the
 * path through ApkDownloadHelper and logs whether a file was found.
 */
package com.calsalio.sleep.dolphin.component.invitation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.component.invitation.manager.ApkDownloadHelper;

import java.io.File;

public class InitApkBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = InitApkBroadCastReceiver.class.getSimpleName();

    private InitApkBroadCastReceiver selfRef;

    private void deleteApk(Context context) {
        File file = new File(ApkDownloadHelper.getApkPath(context));

        if (file.exists()) {
            file.delete();
            Logc.d("CbeautyAppH5Activity","apk deleted");
        } else {
            Logc.d("CbeautyAppH5Activity","apk not exists");
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only these two actions delete the file; any other action falls through and does nothing.
        if ( Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            //安装apk后删除这个apk
            deleteApk(context);
        } else  if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            //安装apk后删除这个apk
            deleteApk(context);
        }

    }

}
