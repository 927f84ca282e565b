/*
 * Holds a model, view and activity that the owner supplies, and gathers Rx subscriptions so
 * onDestroy can unsubscribe them all at once.
 */
package com.zalrivia.library.basecore.mvp.presenter;

import android.app.Activity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<E,T>  {
    public E mModel;
    public T   mView;
    public  Activity activity;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public BasePresenter(){

    }

    /**
     * 初始化数据
     */
    public abstract void onCreate();

    public Activity getActivity() {
        return activity;
    }

    /**
     * Takes the view first, then the model, the reverse of the type parameter order.
     */
    public void setVM(T t, E e) {
        this.mView = t;
        this.mModel = e;
    }

    public void setActivity(Activity activity) {
        this.activity  = activity;
    }

    public void addSubscription(Subscription  subscription){
        compositeSubscription.add(subscription);
    }
    public void onDestroy(){ //view destroy
        // After this, any subscription added is unsubscribed immediately by CompositeSubscription.
        compositeSubscription.unsubscribe();
    }



}
