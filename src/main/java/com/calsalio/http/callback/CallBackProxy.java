package com.calsalio.http.callback;

import com.calsalio.http.cache.model.CacheResult;
import com.calsalio.http.model.ApiResult;
import com.calsalio.http.utils.Utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Wraps a CallBack<R>: getType is the reply type T (the ApiResult class of the subclass' type
 * argument with R; for a CacheResult<X> callback, with X).
 */
public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> mCallBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.mCallBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return mCallBack;
    }

    public Type getType() {
        return Utils.parameterized(Utils.findNeedType(getClass()), dataType(mCallBack == null ? null : mCallBack.getType()));
    }

    static Type dataType(Type callType) {
        if (callType == null) {
            return ResponseBody.class;
        }
        if (CacheResult.class == Utils.rawType(callType) && callType instanceof ParameterizedType) {
            return ((ParameterizedType) callType).getActualTypeArguments()[0];
        }
        return callType;
    }
}
