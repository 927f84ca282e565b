package com.calsalio.http.utils;

import com.calsalio.http.exception.ApiException;
import com.calsalio.http.exception.ServerException;
import com.calsalio.http.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Transformers that unwrap an ApiResult (its data, or a ServerException for a failing code; every
 * failure comes out as an ApiException) on the threads they name.
 */
public class RxUtil {

    /** run on io, deliver on the main thread */
    public static <T> Observable.Transformer<ApiResult<T>, T> ioToMain() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> upstream) {
                return unwrap(upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()));
            }
        };
    }

    /** deliver on the main thread */
    public static <T> Observable.Transformer<ApiResult<T>, T> toMain() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> upstream) {
                return unwrap(upstream.observeOn(AndroidSchedulers.mainThread()));
            }
        };
    }

    /** on the thread the request runs on */
    public static <T> Observable.Transformer<ApiResult<T>, T> current() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> upstream) {
                return unwrap(upstream);
            }
        };
    }

    static <T> Observable<T> unwrap(Observable<ApiResult<T>> upstream) {
        return upstream.map(new Func1<ApiResult<T>, T>() {
            @Override
            public T call(ApiResult<T> result) {
                if (!ApiException.isOk(result)) {
                    throw new ServerException(result == null ? -1 : result.getCode(), result == null ? "result is null" : result.getMsg());
                }
                return result.getData();
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                return Observable.error(ApiException.handleException(throwable));
            }
        });
    }
}
