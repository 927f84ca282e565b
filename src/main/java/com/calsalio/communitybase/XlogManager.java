package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.log.HetLogSdk;

/**
 * Uploads the app's latest log files on the user's request, through the log SDK's upload service.
 */
public class XlogManager {

    public static void uploadLatestLog(Context context) {
        if (HetLogSdk.getInstance().getContext() == null) {
            HetLogSdk.getInstance().init(context.getApplicationContext());
        }
        HetLogSdk.getInstance().startUpload();
    }
}
