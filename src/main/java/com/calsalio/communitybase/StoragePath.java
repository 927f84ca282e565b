package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.AppDelegate;

import java.io.File;

/**
 * The root folder of the app's own files on the phone's storage: the app's external files
 * folder, or its internal one when no external storage is mounted.
 */
public class StoragePath {

    public static String getRootDir() {
        Context context = AppDelegate.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
