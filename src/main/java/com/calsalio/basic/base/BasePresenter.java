package com.calsalio.basic.base;

import android.app.Activity;

/**
 * Base presenter: holds the model, the view and the host activity; its subscriptions go into
 * mRxManage and are dropped in onDestroy.
 */
public abstract class BasePresenter<E, T> {
    public Activity activity;
    public E mModel;
    public T mView;
    public RxManage mRxManage = new RxManage();

    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onStart() {
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}
