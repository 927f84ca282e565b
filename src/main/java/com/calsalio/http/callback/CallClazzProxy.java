package com.calsalio.http.callback;

import com.calsalio.http.model.ApiResult;
import com.calsalio.http.utils.Utils;

import java.lang.reflect.Type;

/**
 * The reply type of a request: getCallType is the data type R, getType the whole reply T (its
 * ApiResult class, from the subclass' type argument, with R).
 */
public abstract class CallClazzProxy<T extends ApiResult<R>, R> {
    private final Type type;

    public CallClazzProxy(Type type) {
        this.type = type;
    }

    public Type getCallType() {
        return type;
    }

    public Type getType() {
        return Utils.parameterized(Utils.findNeedType(getClass()), type);
    }
}
