package com.calsalio.http.callback;

import com.calsalio.http.model.ApiResult;

import java.lang.reflect.Type;

/**
 * The reply type of a PostRequest (see CallClazzProxy).
 */
public abstract class CallTypeProxy<T extends ApiResult<R>, R> extends CallClazzProxy<T, R> {

    public CallTypeProxy(Type type) {
        super(type);
    }
}
