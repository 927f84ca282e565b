/*
 * Sends a DELETE request through apiManager with baseUrl and the URL parameters. The reply passes
 * through ApiResultMapper, a thread switch, ResultTransformer and RetryWithDelay, and then reaches
 * a CallBackSubscriber. execute wraps a plain callback in a proxy and hands it to
 * executeWithCache, which builds the request and calls apply. It then either passes CacheResult
 * objects straight to the callback or maps them first, depending on the callback's raw type.
 * useMainThread, retryCount, responseKey and requestTag are inherited from BaseRequest.
 */
package com.calsalio.communitybase;

import com.google.gson.reflect.TypeToken;
import com.calsalio.http.cache.model.CacheResult;
import com.calsalio.http.callback.CallBack;
import com.calsalio.http.callback.CallBackProxy;
import com.calsalio.http.model.ApiResult;
import com.calsalio.http.subsciber.CallBackSubscriber;
import com.calsalio.http.utils.RxUtil;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscription;

/**
 * DELETE 请求，结果经缓存处理后回调
 */
public class CachedRequest extends BaseRequest<CachedRequest> {

    /**
     * Passes url to BaseRequest; no request is sent until execute is called.
     */
    public CachedRequest(String url) {
        super(url);
    }

    /**
     * Returns the Subscription from executeWithCache, which the caller can unsubscribe to stop
     * delivery.
     */
    public <T> Subscription execute(final CallBack<T> callback) {
        return executeWithCache(new CallBackProxy<ApiResult<T>, T>(callback) {

        });
    }

    /*
     * 使用带缓存的方式请求服务
     *
     * @param callbackWrapper 包装了真实回调，能够获取回调的真实类型
     */
    public <T> Subscription executeWithCache(
            CallBackProxy<? extends ApiResult<T>, T> callbackWrapper) {
        //创建带缓存的观察者
        Observable observable = ((CachedRequest) build()).apply(apiManager.delete(baseUrl, requestParams.urlParamsMap), callbackWrapper);
        //执行请求
        Type type = callbackWrapper.getCallBack().getRawType();
        // A callback whose raw type is CacheResult gets the cached wrapper as it is. Any other raw
        // type gets the extra map step below, so such a callback never receives a CacheResult.
        if (CacheResult.class == type) {
            return observable.subscribe(new CallBackSubscriber(requestTag,
                    callbackWrapper.getCallBack()));
        }
        return observable.compose(new Observable.Transformer<CacheResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<CacheResult<T>> observable) {

                //CacheResult中的Data转换器
                return observable.map(new CacheResultMapper<T>());
            }
        }).subscribe(new CallBackSubscriber(requestTag,
                callbackWrapper.getCallBack()));
    }

    /**
     * The order matters. The raw response is mapped first, then the chain is scheduled with
     * RxUtil.toMain() or RxUtil.ioToMain() according to useMainThread, and then ResultTransformer
     * applies responseKey. Last, retryWhen resubscribes to everything above it on error, following
     * retryCount, retryDelay and retryTimeUnit.
     */
    private <T> Observable<CacheResult<T>> apply(Observable Observable,
                                                 CallBackProxy<? extends ApiResult<T>, T> callbackWrapper) {

        Observable<CacheResult<T>> observable = Observable
                .map(new ApiResultMapper<T>(callbackWrapper != null ? callbackWrapper.getType() : new TypeToken<okhttp3.w>() {
                }.getType()))
                .compose(useMainThread ? RxUtil.toMain() : RxUtil.ioToMain())
                .compose(ResultTransformer.transformer(responseKey, callbackWrapper.getCallBack().getType()))
                .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryTimeUnit));//错误重试机制
        return observable;
    }

}
