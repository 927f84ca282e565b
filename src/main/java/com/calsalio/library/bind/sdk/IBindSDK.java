/*
 * Generic binding contract: scan with a T, bind a chosen T, fetch all devices as AllData through
 * RxJava success and error actions, then release.
 */
package com.calsalio.library.bind.sdk;

import android.app.Activity;

import com.calsalio.library.bind.sdk.inter.OnBindListener;
import com.calsalio.library.bind.sdk.inter.OnScanListener;

import rx.functions.Action1;

public interface IBindSDK<T, AllData> {


    void scan(Activity context, T t, OnScanListener onGprsScanListener);

    void bind(T data, OnBindListener onBindListener);

    void getDeviceList(Action1<AllData> onSuccess, Action1<Throwable> onError);


    void release();


}
