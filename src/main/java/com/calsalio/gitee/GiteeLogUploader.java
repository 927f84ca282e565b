package com.calsalio.gitee;

import android.content.Context;

import com.calsalio.gitee.service.UploadLogGiteeService;

/**
 * Static entry points; both start the same service, differing only in the action string.
 */
public class GiteeLogUploader {

    /**
     * Uploads files already in the log directory without starting a new logcat capture.
     */
    public static void uploadLogs(Context context) {
        UploadLogGiteeService.startLogUpload(context);
    }

    public static void collectLogs(Context context) {
        UploadLogGiteeService.startLogCollection(context);
    }


}
