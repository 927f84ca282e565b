package com.calsalio.http.subsciber;

import android.content.Context;

import com.calsalio.http.callback.HttpCallback;
import com.calsalio.http.exception.ApiException;

import rx.Subscriber;

/**
 * Hands the events of a request to its HttpCallback; failures as ApiException.
 */
public class CallbackSubscriber<T> extends Subscriber<T> {
    private final Context context;
    private final HttpCallback<T> mCallback;

    public CallbackSubscriber(Context context, HttpCallback<T> callback) {
        this.context = context;
        this.mCallback = callback;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onStart() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    @Override
    public void onCompleted() {
        if (mCallback != null) {
            mCallback.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mCallback != null) {
            mCallback.onError(ApiException.handleException(e));
        }
    }

    @Override
    public void onNext(T t) {
        if (mCallback != null) {
            mCallback.onSuccess(t);
        }
    }
}
