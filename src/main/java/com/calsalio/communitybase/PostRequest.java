/*
 * Turns a configured POST request into an RxJava 1 Observable or Subscription, using settings
 * inherited from BaseRequest2 such as syncRequest, requestCache and the retry values. Each path
 * calls build(), creates the request observable and unwraps the body with ApiResultMapper for the
 * target type. It then applies a sync or async scheduler transformer and a cache transformer from
 * CursorWindowFactory, and retries through RetryWithDelay. The Class, Type and HttpCallback
 * overloads only wrap their argument in an anonymous proxy and delegate. observeData, and
 * subscribeCacheData for non-CacheResult callbacks, strip the CacheResult wrapper with
 * CacheResultMapper.
 */
package com.calsalio.communitybase;

import com.google.gson.reflect.TypeToken;
import com.calsalio.http.cache.model.CacheResult;
import com.calsalio.http.callback.CallTypeProxy;
import com.calsalio.http.callback.CallbackProxy;
import com.calsalio.http.callback.HttpCallback;
import com.calsalio.http.model.ApiResult;
import com.calsalio.http.subsciber.CallbackSubscriber;
import com.calsalio.http.utils.RxTransformers;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscription;

@SuppressWarnings("unchecked")
public class PostRequest extends BaseRequest2<PostRequest> {




    /**
     * The url is passed unchanged to BaseRequest2.
     */
    public PostRequest(String url) {
        super(url);
    }

    /**
     * The reply parsed as type, with whether it came from the cache; see observeCache.
     */
    public <T> Observable<CacheResult<T>> execute(Type type) {
        // Same as observeCache(Type); only the name differs.
        return observeCache(type);
    }

    /**
     * 此方法内调用{@link #observeCache(CallTypeProxy)}
     */
    public <T> Observable<CacheResult<T>> observeCache(Class<T> response) {
        // Wraps the class in a CallTypeProxy so that the proxy overload supplies both the body
        // type and the call type used by the cache step.
        CallTypeProxy<ApiResult<T>, T> callback = new CallTypeProxy<ApiResult<T>, T>(response) {
        };
        return observeCache(callback);
    }

    /**
     * 此方法内调用{@link #observeData(CallTypeProxy)}
     */
    public <T> Observable<T> observeData(Class<T> response) {
        CallTypeProxy<ApiResult<T>, T> callback = new CallTypeProxy<ApiResult<T>, T>(response) {
        };
        return observeData(callback);
    }


    /**
     * 此方法内调用{@link #observeCache(CallTypeProxy)}
     */
    public <T> Observable<CacheResult<T>> observeCache(Type response) {
        CallTypeProxy<ApiResult<T>, T> callback = new CallTypeProxy<ApiResult<T>, T>(response) {
        };
        return observeCache(callback);
    }

    /**
     * 此方法内调用{@link #observeData(CallTypeProxy)}
     */
    public <T> Observable<T> observeData(Type response) {
        CallTypeProxy<ApiResult<T>, T> callback = new CallTypeProxy<ApiResult<T>, T>(response) {
        };
        return observeData(callback);
    }

    /**
     * 返回脱壳后的数据，并且返回缓存 {@link CacheResult}
     */
    public <T> Observable<CacheResult<T>> observeCache(CallTypeProxy<? extends ApiResult<T>, T> callback) {
        // Order matters here. The body is unwrapped before the scheduler transformer runs, and
        // caching then works on the unwrapped result using the proxy's call type. retryWhen comes
        // last so that each retry resubscribes the whole chain, including the network request.
        return build()
                .createRequestObservable()
                .map(new ApiResultMapper(callback.getType()))
                .compose(syncRequest ? RxTransformers.syncTransformer() : RxTransformers.asyncTransformer())
                .compose(CursorWindowFactory.createCursorWindow(requestCache, callback.getCallType()))
                .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryIncreaseDelay));
    }

    /**
     * 只返回脱壳后的数据
     */
    public <T> Observable<T> observeData(CallTypeProxy<? extends ApiResult<T>, T> callback) {
        // Reuses the full observeCache chain, then maps each CacheResult to its plain data, so
        // callers of this method cannot tell cached replies from network ones.
        return observeCache(callback)
                .compose(new Observable.Transformer<CacheResult<T>, T>() {
                    @Override
                    public Observable<T> call(Observable<CacheResult<T>> mCacheResultObservable) {
                        return mCacheResultObservable.map(new CacheResultMapper<T>());
                    }
                });
    }

    /**
     * 包装回调后订阅请求
     */
    public <T> Subscription subscribeCacheData(HttpCallback<T> callback) {
        // The plain HttpCallback is wrapped in an anonymous CallbackProxy typed for ApiResult<T>
        // before delegating to the proxy overload.
        CallbackProxy<ApiResult<T>, T> apiCallback = new CallbackProxy<ApiResult<T>, T>(callback) {
        };
        return subscribeCacheData(apiCallback);
    }


    /**
     * 订阅请求并获取{@link CacheResult}数据
     */
    public <T> Subscription subscribeCacheData(CallbackProxy<? extends ApiResult<T>, T> callback) {
        // build() is evaluated before the argument createRequestObservable(), and the chain is
        // assembled on the object that build() returns.
        Observable<CacheResult<T>> mCacheObservable = build().buildCacheObservable(createRequestObservable(), callback);
        Subscription subscription;
        // The raw type of the caller's callback decides what it receives: a callback declared for
        // CacheResult gets the cache wrapper itself, and any other callback gets the unwrapped
        // data.
        Type type = callback.getCallback().getRawType();
        if (CacheResult.class != type) {
            subscription = mCacheObservable.compose(new Observable.Transformer<CacheResult<T>, T>() {
                @Override
                public Observable<T> call(Observable<CacheResult<T>> mCacheResultObservable) {
                    return mCacheResultObservable.map(new CacheResultMapper<T>());
                }
            }).subscribe(new CallbackSubscriber(context, callback.getCallback()));
        } else {
            subscription = mCacheObservable.subscribe(new CallbackSubscriber(context, callback.getCallback()));
        }
        return subscription;
    }

    /**
     * Builds the same chain as observeCache, but the body type comes from the proxy's getType
     * while the cache step uses the wrapped callback's type.
     */
    private <T> Observable<CacheResult<T>> buildCacheObservable(Observable observable, CallbackProxy<? extends ApiResult<T>, T> callback) {
        Type type;
        if (callback != null) {
            type = callback.getType();
        } else {
            // Without a proxy type, the body is kept as an okhttp3 ResponseBody.
            type = new TypeToken<okhttp3.ResponseBody>() {
            }.getType();
        }

        return observable
                .map(new ApiResultMapper(type))
                .compose(syncRequest ? RxTransformers.syncTransformer() : RxTransformers.asyncTransformer())
                .compose(CursorWindowFactory.createCursorWindow(requestCache, callback.getCallback().getType()))
                .retryWhen(new RetryWithDelay(retryCount, retryDelay, retryIncreaseDelay));
    }

}
