package com.calsalio.http.callback;

import com.calsalio.http.cache.model.CacheResult;
import com.calsalio.http.exception.ApiException;
import com.calsalio.http.exception.ServerException;
import com.calsalio.http.model.ApiResult;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The reply type a request parses into comes from its callback, and failures reach the callback
 * with their code.
 */
public class CallBackProxyTest {

    abstract static class Quiet<T> extends CallBack<T> {
        @Override
        public void onStart() {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(ApiException e) {
        }

        @Override
        public void onSuccess(T t) {
        }
    }

    @Test
    public void replyTypeWrapsTheCallbackType() {
        Type listType = new CallBackProxy<ApiResult<List<String>>, List<String>>(new Quiet<List<String>>() {
        }) {
        }.getType();
        assertEquals(new TypeToken<ApiResult<List<String>>>() {
        }.getType(), listType);

        // a CacheResult<X> callback parses the reply as ApiResult<X>
        CallBack cacheCallBack = new Quiet<CacheResult<String>>() {
        };
        Type cachedType = new CallBackProxy<ApiResult<String>, String>(cacheCallBack) {
        }.getType();
        assertEquals(new TypeToken<ApiResult<String>>() {
        }.getType(), cachedType);

        Type clazzType = new CallClazzProxy<ApiResult<Integer>, Integer>(Integer.class) {
        }.getType();
        assertEquals(new TypeToken<ApiResult<Integer>>() {
        }.getType(), clazzType);
    }

    @Test
    public void serverFailuresKeepTheirCode() {
        ApiException e = ApiException.handleException(new ServerException(100010101, "expired"));
        assertEquals(100010101, e.getCode());
        assertEquals("expired", e.getMessage());
        assertEquals(ApiException.ERROR.NETWORD_ERROR, ApiException.handleException(new java.net.ConnectException()).getCode());
    }
}
