package com.zalrivia.library.basecore.http;

import com.zalrivia.library.basecore.http.api.BaseApi;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Requests of one screen: each call subscribes the given subscriber to BaseApi's request and keeps
 * the subscription, so the screen can drop them all when it goes away.
 */
public class Api {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    private <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        Subscription subscription = observable.subscribe(subscriber);
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public <T> void post(String url, Map<String, String> params, Class<T> clazz, Subscriber<T> subscriber) {
        subscribe(BaseApi.getInstance().<T>post(url, params, clazz), subscriber);
    }

    public <T> void post(String url, Map<String, String> params, Type type, Subscriber<T> subscriber) {
        subscribe(BaseApi.getInstance().<T>post(url, params, type), subscriber);
    }

    public <T> void get(String url, Map<String, String> params, Class<T> clazz, Subscriber<T> subscriber) {
        subscribe(BaseApi.getInstance().<T>get(url, params, clazz), subscriber);
    }

    public <T> void get(String url, Map<String, String> params, Type type, Subscriber<T> subscriber) {
        subscribe(BaseApi.getInstance().<T>get(url, params, type), subscriber);
    }

    /**
     * 取消所有未完成的请求
     */
    public void unsubscribeAll() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * 释放，之后的请求重新建立订阅集合
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }
}
