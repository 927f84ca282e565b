package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Progress of an upload.
 */
public interface UploadProgressListener {

    void onRequestProgress(long bytesWritten, long contentLength);
}
