/*
 * Dumps the current logcat buffer on the IntentService worker thread and passes the text, with a
 * header line in front, to LogUploadHelper. startLogUpload() starts the service only when a
 * context is given and the static enabled flag is true. onCreate() builds the header once per
 * service instance, and each delivered intent triggers one dump and one upload.
 */
package com.calsalio.bind.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.util.BindUtil;
import com.calsalio.communitybase.LogUploadHelper;
import com.calsalio.module.util.Logc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class HeTLogIntentService extends IntentService {
    private static final String ACTION_UPLOAD = "com.calsalio.bind.logic.v4.action.FOO";

    public HeTLogIntentService() {
        super("HeTLogIntentService");
    }

    public static void startLogUpload(Context context) {

        // With enabled set to false every call returns here, and no service is started.
        if (context == null || !enabled) return;
        Logc.info("启动日志上传...");
        Intent intent = new Intent(context, HeTLogIntentService.class);
        intent.setAction(ACTION_UPLOAD);
        context.startService(intent);

    }

    /**
     * Checked only in startLogUpload; onHandleIntent does not consult it.
     */
    public static boolean enabled = true;

    String logHeader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Computed once, so every upload handled by this service instance reuses the same header.
        logHeader = BindUtil.getLogHeader(this);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action is not checked; any non-null intent triggers an upload.
        if (intent == null) return;
        uploadLog();

    }

    /**
     * Dumps the current logcat output and hands it to the uploader.
     */

    private void uploadLog() {

        //使用缓冲区处理大文件
        BufferedReader reader = null;
        Process process = null;
        StringBuffer sb = new StringBuffer();
        // The header becomes the first line only when it is non-empty, and it ends in CRLF like
        // each logcat line.
        if (!TextUtils.isEmpty(logHeader)) {
            sb.append(logHeader + "\r\n");
        }
        try {
            // threadtime|time
            process = Runtime.getRuntime().exec("logcat -d time");
            // logcat runs with -d, so it dumps its buffer and exits; the stream then reaches its
            // end and readLine returns null, ending the loop.
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = null; (line = reader.readLine()) != null; ) {
                if (null != line) {
                    sb.append(line + "\r\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != process) {
                process.destroy();
            }
            // The upload runs in finally, so even after an IOException whatever was gathered, at
            // least the header, is still sent.
            LogUploadHelper.upload(sb.toString());
        }

    }


}
