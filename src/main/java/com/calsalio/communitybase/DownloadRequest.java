/*
 * Downloads the file at the request URL through the inherited API service and passes the body to a
 * DownloadSubscriber, which saves it under savePath and fileName.
 */
package com.calsalio.communitybase;

import com.calsalio.http.callback.CallBack;
import com.calsalio.http.subsciber.DownloadSubscriber;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * <b>Description:File Download Request</b>
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {
    private String fileName;
    private String savePath;

    public DownloadRequest(String url) {
        super(url);
    }

    /**
     * Call the file-name and save-path setters first, because their values are read here when the
     * subscriber is built; unsubscribing the returned Subscription cancels the download.
     */
    public <T> Subscription download(CallBack<T> callback) {
        Observable<ResponseBody> observable = ((DownloadRequest) build()).apiService
                .downloadFile(url);
        // Asynchronous requests are subscribed and observed on the io scheduler; synchronous
        // requests add no scheduler.
        if (!isSyncRequest) {
            observable = observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        }

        return observable.compose(new ResponseTransformer<>())
            .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryIncreaseDelay))
            .subscribe(new DownloadSubscriber(savePath, fileName, callback, context));
    }


    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }


    public DownloadRequest setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

}
