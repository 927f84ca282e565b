/*
 * Runs a feed request through HttpManager in cache-and-remote mode and routes each emitted result
 * to the callback. Cached data goes to onLocalSuccess, network data to onNetworkSuccess, and
 * errors to onFail. handler copies the builder's params and chooses POST or GET, and the chosen
 * method stores the resulting Subscription. revoke sets a flag and unsubscribes. deliverResult and
 * deliverError drop anything that arrives once the flag is set. The subscription and revoked
 * fields are shared between the request methods, revoke and the delivery methods.
 */
package com.calsalio.communitybase.receiver;

import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.communitybase.ApiRequest;
import com.calsalio.communitybase.IFeedCallback;
import com.calsalio.communitybase.PostRequest;
import com.calsalio.communitybase.builder.BaseFeedBuilder;
import com.calsalio.communitybase.builder.NetworkFeedBuilder;
import com.calsalio.http.HttpManager;
import com.calsalio.http.cache.model.CacheMode;
import com.calsalio.http.cache.model.CacheResult;
import com.calsalio.http.exception.ApiException;
import com.calsalio.http.model.HttpParams;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * 网络接口处理，先返回缓存再请求网络
 *
 */

public class NetworkReceiver extends BaseReceiver {

    /**
     * Holds only the latest request's subscription; each requestPost or requestGet call overwrites
     * it, so revoke cancels that one request.
     */
    private Subscription subscription;

    /**
     * Set by revoke and cleared at the start of each handler call; both deliver methods check it
     * first, so emissions that still arrive after revoke are discarded.
     */
    private boolean revoked;

    @Override
    public <T> void handler(BaseFeedBuilder builder, final IFeedCallback<T> callback) {
        if (builder == null || callback == null)
            return;

        if (builder instanceof NetworkFeedBuilder) {

            final NetworkFeedBuilder networkFeedBuilder = (NetworkFeedBuilder) builder;

            // Cleared before the new request so a receiver revoked earlier can be used again.
            revoked = false;
            HttpParams params = new HttpParams();
            params.put(networkFeedBuilder.getParams());
            // The comparison is case-sensitive, and "POST".equals(null) is false, so any other
            // method string, including null, is sent as GET.
            if ("POST".equals(networkFeedBuilder.getMethod())) {
                requestPost(networkFeedBuilder, params, callback, builder.getType());
            } else {
                requestGet(networkFeedBuilder, params, callback, builder.getType());
            }

        }
    }

    @Override
    public void revoke() {
        revoked = true;

        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    /**
     * post request
     * @param networkFeedBuilder
     * @param params
     * @param callback
     * @param type
     * @param <T>
     */
    private <T> void requestPost(NetworkFeedBuilder networkFeedBuilder, HttpParams params, final IFeedCallback<T> callback, Type type) {
        // A missing path, params or type returns without touching the callback, so the caller gets
        // neither a result nor onFail.
        if (networkFeedBuilder == null || networkFeedBuilder.getPath() == null || params == null || type == null)
            return;

        // 缓存键：请求描述加当前 token
        PostRequest postRequest;
        // baseUrl is overridden only when the builder supplies a non-empty host; otherwise the
        // request is built without calling baseUrl.
        if (!TextUtils.isEmpty(networkFeedBuilder.getHost())) {
            // The key is the builder's toString plus the current access token, so toString must
            // yield the same text for equal requests or the cache is never hit; a different token
            // gives a different key.
            postRequest = (PostRequest) HttpManager.post(networkFeedBuilder.getPath()).baseUrl(networkFeedBuilder.getHost()).sign(networkFeedBuilder.isSign()).params(params).cacheMode(CacheMode.CACHEANDREMOTE).cacheKey(networkFeedBuilder.toString() + TokenManager.getInstance().getAuthModel().getAccessToken());
        } else {
            postRequest = (PostRequest) HttpManager.post(networkFeedBuilder.getPath()).sign(networkFeedBuilder.isSign()).params(params).cacheMode(CacheMode.CACHEANDREMOTE).cacheKey(networkFeedBuilder.toString() + TokenManager.getInstance().getAuthModel().getAccessToken());
        }
        // type tells execute what to parse the response into; with CACHEANDREMOTE the Observable
        // can emit a cached and then a remote CacheResult, and each one passes through
        // deliverResult.
        Observable<CacheResult<T>> observable = postRequest.execute(type);

        // Keeping the Subscription is what lets revoke cancel this request.
        subscription = observable.subscribe(new Subscriber<CacheResult<T>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors that are not already ApiException are converted by
                // ApiException.handleException, so onFail always receives a code and message.
                if (e instanceof ApiException)
                    deliverError(callback, (ApiException)e);
                else
                    deliverError(callback, ApiException.handleException(e));
            }

            @Override
            public void onNext(CacheResult<T> result) {
                deliverResult(callback, result);
            }
        });
    }

    /**
     * get request
     * @param networkFeedBuilder
     * @param params
     * @param callback
     * @param <T>
     */
    private <T> void requestGet(NetworkFeedBuilder networkFeedBuilder, HttpParams params, final IFeedCallback<T> callback, Type type) {
        // Same guard as requestPost: an incomplete request is dropped silently.
        if (networkFeedBuilder == null || networkFeedBuilder.getPath() == null || params == null || type == null)
            return;

        ApiRequest apiRequest;
        // Mirrors the POST branch: host, signing, params, cache mode and the token-based cache key
        // are set the same way on a GET request.
        if (!TextUtils.isEmpty(networkFeedBuilder.getHost())) {
            apiRequest = (ApiRequest) HttpManager.get(networkFeedBuilder.getPath()).baseUrl(networkFeedBuilder.getHost()).sign(networkFeedBuilder.isSign()).params(params).cacheMode(CacheMode.CACHEANDREMOTE).cacheKey(networkFeedBuilder.toString() + TokenManager.getInstance().getAuthModel().getAccessToken());
        } else {
            apiRequest = (ApiRequest) HttpManager.get(networkFeedBuilder.getPath()).sign(networkFeedBuilder.isSign()).params(params).cacheMode(CacheMode.CACHEANDREMOTE).cacheKey(networkFeedBuilder.toString() + TokenManager.getInstance().getAuthModel().getAccessToken());
        }
        Observable<CacheResult<T>> observable = apiRequest.execute(type);

        // Same delivery as the POST subscriber; the stored Subscription replaces any previous one.
        subscription = observable.subscribe(new Subscriber<CacheResult<T>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException)
                    deliverError(callback, (ApiException)e);
                else
                    deliverError(callback, ApiException.handleException(e));
            }

            @Override
            public void onNext(CacheResult<T> result) {
                deliverResult(callback, result);
            }
        });
    }

    /**
     * 结果分发
     * @param callback
     * @param result
     * @param <T>
     */
    private <T> void deliverResult(IFeedCallback<T> callback, CacheResult<T> result) {
        // The revoked check comes before the null checks, so nothing is delivered after revoke
        // whatever the result holds.
        if (revoked)
            return;

        if (result != null && callback != null) {
            // isCache separates the early cached emission from the later network emission, so one
            // request can call both onLocalSuccess and onNetworkSuccess.
            if (result.isCache()) {
                callback.onLocalSuccess(result.data);
            } else {
                callback.onNetworkSuccess(result.data);
            }
        }
    }

    /**
     * 请求异常分发
     * @param callback
     * @param apiException
     * @param <T>
     */
    private <T> void deliverError(IFeedCallback<T> callback, ApiException apiException) {
        if (revoked)
            return;
        if (callback == null || apiException == null)
            return;

        // The callback receives the exception's code and message rather than the exception itself.
        callback.onFail(apiException.getCode(), apiException.getMessage());
    }

}
