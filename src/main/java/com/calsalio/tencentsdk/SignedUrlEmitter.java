/*
 * Defines an Observable source that, on subscription, builds the uploaded object's address, emits
 * it once and completes. The address is the manager's host for the listener's test and raw flags,
 * then "/", then the object key.
 */
package com.calsalio.tencentsdk;

import rx.Observable;
import rx.Subscriber;

/**
 * 生成上传后的文件地址
 */
class SignedUrlEmitter implements Observable.OnSubscribe<String> {
    final UploadResultListener listener;

    SignedUrlEmitter(UploadResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        String url = listener.manager.getCosHost(listener.forceTest, listener.useCosHost) + "/" + listener.objectKey;
        subscriber.onNext(url);
        subscriber.onCompleted();
    }
}
