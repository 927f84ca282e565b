/*
 * Defines an Observable source that, once subscribed, does nothing but pass the stored exception
 * to onError; upload failures are reported to the caller this way.
 */
package com.calsalio.tencentsdk;

import rx.Observable;
import rx.Subscriber;

class ErrorEmitter implements Observable.OnSubscribe<String> {
    final UploadResultListener listener;
    final Exception exception;

    ErrorEmitter(UploadResultListener listener, Exception exception) {
        this.listener = listener;
        this.exception = exception;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        subscriber.onError(exception);
    }
}
