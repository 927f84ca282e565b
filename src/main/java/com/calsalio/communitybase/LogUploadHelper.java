package com.calsalio.communitybase;

import android.text.TextUtils;

import com.calsalio.log.HetLogSdk;
import com.calsalio.log.save.LogType;

/**
 * Sends a captured log (such as the bind flow's logcat) to the server: it is written as a debug
 * log, which the log SDK's upload service then collects.
 */
public class LogUploadHelper {

    public static void upload(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        LogWriter.getInstance().writeTypedLog(log, LogType.debugLogType);
        HetLogSdk.getInstance().startUpload();
    }
}
