/*
 * Single-method hook that starts uploading logs, given an Android Context.
 */
package com.calsalio.library.log.inter;

import android.content.Context;

public interface LogUploader {


    /**
     * 开始上传log日志
     * @param context
     */
    public void startUpload(Context context);
}
