package com.calsalio.communitybase;

import com.calsalio.http.cache.model.CacheResult;

import rx.functions.Func1;

/**
 * Takes the data out of a CacheResult.
 */
public class CacheResultMapper<T> implements Func1<CacheResult<T>, T> {

    @Override
    public T call(CacheResult<T> result) {
        return result.data;
    }
}
