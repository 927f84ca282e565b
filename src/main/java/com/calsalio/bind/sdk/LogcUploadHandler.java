/*
 * Implements the log-upload hook by starting LogcIntentService's logging for the given context.
 */
package com.calsalio.bind.sdk;

import android.content.Context;

import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.library.log.inter.LogUploader;

public class LogcUploadHandler implements LogUploader {

    @Override
    public void startUpload(Context context) {
        LogcIntentService.startLogging(context);
    }
}
