/*
 * Builds GET requests from the stored url and query map and turns each reply into an Rx stream.
 * Every path runs the same chain: ApiResultMapper parses the raw reply into the wanted type,
 * schedulers are picked by isSyncRequest, RxCacheHelper applies rxCache, and RetryWithDelay
 * retries. The fetchCache variants emit CacheResult wrappers, and the fetch variants unwrap them
 * with CacheResultMapper. The execute variants that take a callback subscribe at once and return
 * the Subscription.
 */
package com.calsalio.communitybase;

import com.google.gson.reflect.TypeToken;
import com.calsalio.http.cache.model.CacheResult;
import com.calsalio.http.callback.CallBack;
import com.calsalio.http.callback.CallBackProxy;
import com.calsalio.http.callback.CallClazzProxy;
import com.calsalio.http.model.ApiResult;
import com.calsalio.http.subsciber.CallBackSubscriber;
import com.calsalio.http.utils.HttpUtil;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscription;

public class ApiRequest extends BaseRequest<ApiRequest> {

    public ApiRequest(String baseUrl) {
        super(baseUrl);
    }

    public <T> Observable<CacheResult<T>> fetchCache(final Class<T> clazz) {
        return fetchCache(new CallClazzProxy<ApiResult<T>, T>(clazz) {});
    }

    /**
     * The reply parsed as type, with whether it came from the cache; see fetchCache.
     */
    public <T> Observable<CacheResult<T>> execute(final Type type) {
        return fetchCache(type);
    }

    public <T> Observable<T> fetch(final Class<T> clazz) {
        return fetch(new CallClazzProxy<ApiResult<T>, T>(clazz) {});

    }

    public <T> Observable<CacheResult<T>> fetchCache(final Type type) {
        return fetchCache(new CallClazzProxy<ApiResult<T>, T>(type) {});
    }

    public <T> Observable<T> fetch(final Type type) {
        return fetch(new CallClazzProxy<ApiResult<T>, T>(type) {});
    }

    public <T> Observable<CacheResult<T>> fetchCache(CallClazzProxy<? extends ApiResult<T>, T> callback) {
        // The order of steps matters: the mapper parses before threads are switched, the cache
        // step sees parsed values, and retryWhen sits last. Each retry therefore resubscribes to
        // the whole chain and sends the GET again.
        final Observable<CacheResult<T>> observable = ((ApiRequest) build()).apiService.get(url, parameter.urlParamsMap)
                .map(new ApiResultMapper<T>(callback.getType()))
                .compose(isSyncRequest ? HttpUtil.<T>rxObservableSchedulerHelper() : HttpUtil.<T>rxSchedulerHelper())
                .compose(RxCacheHelper.<T>handleCacheResult(rxCache, callback.getCallType()))
                .retryWhen(new RetryWithDelay(retryCount, retryDelayMillis, retryIncreaseDelay));
        return observable;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> fetch(final CallClazzProxy<? extends ApiResult<T>, T> callback) {
        // This is the same stream as fetchCache, but each CacheResult is unwrapped to its plain
        // value, so whether the value came from the cache is lost.
        return fetchCache(callback)
                .compose(new Observable.Transformer<CacheResult<T>, T>() {
                    @Override
                    public Observable<T> call(Observable<CacheResult<T>> upstream) {
                        return upstream.map(new CacheResultMapper<T>());
                    }
                });
    }

    public <T> Subscription execute(final CallBack<T> callback) {
        return execute(new CallBackProxy<ApiResult<T>, T>(callback) {
        });
    }

    @SuppressWarnings("unchecked")
    public <T> Subscription execute(final CallBackProxy<? extends ApiResult<T>, T> callback) {
        Observable observable = ((ApiRequest) build()).buildCacheObservable(apiService.get(url, parameter.urlParamsMap), callback);
        Type type = callback.getCallBack().getRawType();
        // The subscriber receives the CacheResult wrapper only when the callback's raw type is
        // CacheResult itself. For any other type, each item is unwrapped first.
        if (CacheResult.class != type) {
            observable = observable.compose(new Observable.Transformer<CacheResult<T>, T>() {
                @Override
                public Observable<T> call(Observable<CacheResult<T>> upstream) {
                    return upstream.map(new CacheResultMapper<T>());
                }
            });
        }
        // The Subscription is returned so that the caller can unsubscribe from the request.
        Subscription subscription = observable
                .subscribe(new CallBackSubscriber(context, callback.getCallBack()));
        return subscription;

    }

    @SuppressWarnings("unchecked")
    private <T> Observable<CacheResult<T>> buildCacheObservable(Observable observable, CallBackProxy<? extends ApiResult<T>, T> callback) {
        // These are the same steps as fetchCache, except that the cache step takes its type from
        // the wrapped CallBack rather than from the proxy.
        return observable.map(new ApiResultMapper<T>(callback != null ? callback.getType() : new TypeToken<ResponseBody>() {
        }.getType()))
                .compose(isSyncRequest ? HttpUtil.<T>rxObservableSchedulerHelper() : HttpUtil.<T>rxSchedulerHelper())
                .compose(RxCacheHelper.<T>handleCacheResult(rxCache, callback.getCallBack().getType()))
                .retryWhen(new RetryWithDelay(retryCount, retryDelayMillis, retryIncreaseDelay));
    }

}
