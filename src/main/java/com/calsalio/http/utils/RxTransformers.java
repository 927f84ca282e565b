package com.calsalio.http.utils;

import com.calsalio.http.model.ApiResult;

import rx.Observable;

/**
 * ApiResult unwrapping of PostRequest: synchronous (calling thread) or asynchronous (io, then
 * main thread).
 */
public class RxTransformers {

    public static <T> Observable.Transformer<ApiResult<T>, T> syncTransformer() {
        return RxUtil.current();
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> asyncTransformer() {
        return RxUtil.ioToMain();
    }
}
