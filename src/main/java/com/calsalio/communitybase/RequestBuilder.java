/*
 * Adds RxJava helpers on top of BaseRequest's Retrofit setup: creating service interfaces,
 * applying the default threading, response transformation and delayed retries, and subscribing
 * with callbacks. Most helpers need build() to have produced a Retrofit instance and check for it
 * before use. subscribeWithResult sends raw responses through the cache layer. The callback then
 * gets either the unwrapped value or the CacheResult itself, depending on the type it declares.
 */
package com.calsalio.communitybase;

import com.google.gson.reflect.TypeToken;
import com.calsalio.http.cache.model.CacheResult;
import com.calsalio.http.callback.ApiCallback;
import com.calsalio.http.callback.CallbackProxy;
import com.calsalio.http.model.ApiResult;
import com.calsalio.http.subsciber.CallbackSubscriber;
import com.calsalio.http.utils.HttpUtils;
import com.calsalio.http.utils.RxUtils;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class RequestBuilder extends BaseRequest<RequestBuilder> {

    public RequestBuilder() {
        super("");
    }

    private void checkBuilt() {
        HttpUtils.checkNotNull(retrofit, "请先在调用build()才能使用");
    }

    /**
     * Schedulers come first, then ResponseTransformer, then retryWhen, so each retry resubscribes
     * through the whole chain above it.
     */
    public <T> Observable<T> composeDefaults(Observable<T> observable) {
        checkBuilt();
        return observable
                .compose(RxUtils.<T>applySchedulers())
                .compose(new ResponseTransformer<T>())
                .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryLimit));
    }

    @Override
    public RequestBuilder build() {
        return super.build();
    }

    public <T> T create(Class<T> serviceClass) {
        checkBuilt();
        return retrofit.create(serviceClass);
    }




    /**
     * Applies only the schedulers, with no response transformation or retry, and returns the
     * subscriber it was given.
     */
    public <R> Subscriber subscribeWith(Observable observable, Subscriber<R> subscriber) {
        observable
                .compose(RxUtils.applySchedulers())
                .subscribe(subscriber);
        return subscriber;
    }

    public <T> Subscriber subscribeWithCallback2(Observable<T> observable, ApiCallback<T> callback){
        // Wraps the callback in a CallbackSubscriber bound to this builder's context.
        return subscribeWith(observable,new CallbackSubscriber(context, callback));
    }

    /**
     * Observable转换成CacheResult类型
     */
    private <T> Observable<CacheResult<T>> mapCacheResult(Observable apiObservable, CallbackProxy<? extends ApiResult<T>,T> resultCallback) {
        Observable<CacheResult<T>> cacheObservable = null;

        // Maps the raw response using the callback's result type, takes the cache or no-cache path
        // by useCache, applies the cache transformer under cacheKey, and retries with delay.
        cacheObservable = apiObservable
                .map(new ApiResultMapper<T>(resultCallback != null ? resultCallback.getType() : new TypeToken<okhttp3.w>() {
                }.getType()))
                .compose(useCache ? RxUtils.withCache() : RxUtils.withoutCache())
                .compose(cacheTransformer.transformer(cacheKey, resultCallback.getCallback().getType()))
                .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryLimit));

        return cacheObservable;

    }


    /**
     * Apiresult map
     */
    public <T> Observable<T> mapApiResult(Observable<ApiResult<T>> apiObservable) {
        checkBuilt();

        // ApiResultMapper2 turns each ApiResult<T> into its T before the default schedulers,
        // transformer and retry.
        Observable<T> apiObservable2 =apiObservable
                .map(new ApiResultMapper2<T>())
                .compose(RxUtils.<T>applySchedulers())
                .compose(new ResponseTransformer<T>())
                .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryLimit));

        return apiObservable2;

    }

    public <T> Subscription subscribeWithCallback(Observable<T> apiObservable, ApiCallback<T> callback) {
        // The empty body makes an anonymous subclass, so the generic arguments ApiResult<T> and T
        // are kept in its superclass signature and can be read by reflection.
        return subscribeWithResult(apiObservable, new CallbackProxy<ApiResult<T>, T>(callback) {
        });
    }


    public  <T> Subscription subscribeWithResult(Observable<T> apiObservable, CallbackProxy<? extends ApiResult<T>, T> resultCallback) {

        Observable<CacheResult<T>> cacheObservable = null;
        // build() runs first, so the Retrofit instance exists before the cache chain is assembled.
        cacheObservable = build().mapCacheResult(apiObservable, resultCallback);

        Type subsribeType = resultCallback.getCallback().getRawType();
        // A callback typed on anything other than CacheResult receives the unwrapped value through
        // CacheResultMapper; one typed on CacheResult receives the cache wrapper unchanged.
        if (CacheResult.class != subsribeType) {
            return cacheObservable.compose(new Observable.Transformer<CacheResult<T>, T>() {
                @Override
                public Observable<T> call(Observable<CacheResult<T>> cacheResultObservable) {

                    return cacheResultObservable.map(new CacheResultMapper<T>());
                }
            })
                    .subscribe(new CallbackSubscriber(context, resultCallback.getCallback()));

        } else {

            return cacheObservable
                    .subscribe((Subscriber<? super CacheResult<T>>) new CallbackSubscriber(context, resultCallback.getCallback()));

        }

    }

}
