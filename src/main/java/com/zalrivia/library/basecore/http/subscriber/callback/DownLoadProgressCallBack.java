/*
 * Receives download events: a start signal, read/count progress updates, a success path, or a
 * failure.
 */
package com.zalrivia.library.basecore.http.subscriber.callback;

public interface DownLoadProgressCallBack {

    void onStart();

    void onSuccess(String path);

    void update(long read, long count);

    void onFailed(Throwable e);
}
