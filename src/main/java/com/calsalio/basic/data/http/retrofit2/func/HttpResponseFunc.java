package com.calsalio.basic.data.http.retrofit2.func;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns any failure of a request into the ApiException that tells it.
 */
public class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {
    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(ApiException.handleException(throwable));
    }
}
