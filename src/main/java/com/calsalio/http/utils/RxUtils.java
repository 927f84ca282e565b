package com.calsalio.http.utils;

import com.calsalio.http.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Schedulers of RequestBuilder, and its ApiResult unwrapping.
 */
public class RxUtils {

    /** io, then the main thread */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** unwrap asynchronously: io, then the main thread */
    public static <T> Observable.Transformer<ApiResult<T>, T> withCache() {
        return RxUtil.ioToMain();
    }

    /** unwrap on the thread the request runs on */
    public static <T> Observable.Transformer<ApiResult<T>, T> withoutCache() {
        return RxUtil.current();
    }
}
