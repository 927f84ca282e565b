package com.calsalio.http.subsciber;

import com.calsalio.http.callback.CallBack;
import com.calsalio.http.exception.ApiException;

import rx.Subscriber;

/**
 * Hands the events of a request to its CallBack; failures as ApiException.
 */
public class CallBackSubscriber<T> extends Subscriber<T> {
    private final Object tag;
    private final CallBack<T> mCallBack;

    /**
     * tag: the context or tag of the request that made it.
     */
    public CallBackSubscriber(Object tag, CallBack<T> callBack) {
        this.tag = tag;
        this.mCallBack = callBack;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public void onStart() {
        if (mCallBack != null) {
            mCallBack.onStart();
        }
    }

    @Override
    public void onCompleted() {
        if (mCallBack != null) {
            mCallBack.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mCallBack != null) {
            mCallBack.onError(ApiException.handleException(e));
        }
    }

    @Override
    public void onNext(T t) {
        if (mCallBack != null) {
            mCallBack.onSuccess(t);
        }
    }
}
