package com.calsalio.communitybase;

import rx.Subscriber;

/**
 * A subscriber for event streams that only needs onNext; completion and errors are ignored.
 */
public abstract class SimpleSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
