package com.calsalio.http.callback;

import com.calsalio.http.model.ApiResult;
import com.calsalio.http.utils.Utils;

import java.lang.reflect.Type;

/**
 * Wraps an HttpCallback<R> (see CallBackProxy).
 */
public abstract class CallbackProxy<T extends ApiResult<R>, R> {
    private final HttpCallback<R> mCallback;

    public CallbackProxy(HttpCallback<R> callback) {
        this.mCallback = callback;
    }

    public HttpCallback<R> getCallback() {
        return mCallback;
    }

    public Type getType() {
        return Utils.parameterized(Utils.findNeedType(getClass()),
                CallBackProxy.dataType(mCallback == null ? null : mCallback.getType()));
    }
}
