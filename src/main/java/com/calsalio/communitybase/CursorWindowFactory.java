package com.calsalio.communitybase;

import com.calsalio.http.cache.model.CacheResult;

import java.lang.reflect.Type;

import rx.Observable;

/**
 * The cache step of PostRequest; see RxCacheHelper.
 */
public class CursorWindowFactory {

    public static <T> Observable.Transformer<T, CacheResult<T>> createCursorWindow(RxCacheHelper.Cache cache, Type type) {
        return RxCacheHelper.handleCacheResult(cache, type);
    }
}
