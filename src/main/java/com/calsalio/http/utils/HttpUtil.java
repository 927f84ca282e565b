package com.calsalio.http.utils;

import com.calsalio.http.model.ApiResult;

import rx.Observable;

/**
 * The ApiResult unwrapping of the requests: asynchronous (io, then main thread) or on the calling
 * thread.
 */
public class HttpUtil {

    public static <T> Observable.Transformer<ApiResult<T>, T> rxSchedulerHelper() {
        return RxUtil.ioToMain();
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> rxObservableSchedulerHelper() {
        return RxUtil.current();
    }
}
