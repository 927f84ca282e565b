package com.calsalio.zalrivia.downloadersdk.third.util;

import android.content.Context;

/**
 * 保存下载器使用的 ApplicationContext
 */
public class FileDownloadHelper {

    private static Context appContext;

    public static void holdContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
