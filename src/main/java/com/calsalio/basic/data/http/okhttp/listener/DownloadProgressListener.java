package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Progress of a download; onComplete gets the path of the saved file.
 */
public interface DownloadProgressListener {

    void onStart();

    void update(long bytesRead, long contentLength, boolean done);

    void onFailed(Throwable e);

    void onComplete(String path);
}
