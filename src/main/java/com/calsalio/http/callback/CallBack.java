package com.calsalio.http.callback;

import com.calsalio.http.exception.ApiException;
import com.calsalio.http.utils.Utils;

import java.lang.reflect.Type;

/**
 * What a request reports; T (the type argument of the subclass) is what the reply is parsed into.
 */
public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** T */
    public Type getType() {
        return Utils.findNeedType(getClass());
    }

    /** the raw class of T */
    public Type getRawType() {
        return Utils.rawType(getType());
    }
}
