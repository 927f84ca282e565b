/*
 * Exposes the COS manager through ITencentSDK. Each call gets the singleton with the given
 * context, which also replaces the manager's stored context, and forwards the request. Shorter
 * uploadFile overloads add one default at a time until the six-argument form reaches the manager.
 */
package com.calsalio.tencentsdk;

import android.content.Context;

import com.calsalio.library.tencent.ITencentSDK;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 腾讯sdk 导出
 */
public class TencentSdkImpl implements ITencentSDK {

    @Override
    public void download(Context context, String url, Subscriber<String> subscriber) {
        TencentCosManager.getInstance(context).download(context,url,subscriber);
    }

    @Override
    public void downloadSign(Context context, String url, Subscriber<String> subscriber) {
        TencentCosManager.getInstance(context).downloadWithSign(context, url, subscriber);
    }

    @Override
    public void uploadFile(Context context, File objectKey, Subscriber subscriber) {
        // A null progress action means no progress values are delivered.
        uploadFile(context,objectKey,null,subscriber);
    }

    @Override
    public void uploadFile(Context context, File objectKey, Action1<Integer> progressAction, Subscriber subscriber) {
        // Same defaults as TencentCosManager's own three-argument overload: not test, raw host.
        uploadFile(context,objectKey,progressAction,subscriber,false);
    }

    @Override
    public void uploadFile(Context context, File objectKey, Action1<Integer> progressAction, Subscriber subscriber, boolean isTest) {
        // isRaw defaults to true, so a successful upload reports an address on a raw host.
        uploadFile(context,objectKey,progressAction,subscriber,isTest,true);
    }

    @Override
    public void uploadFile(Context context, File objectKey, Action1<Integer> progressAction, Subscriber subscriber, boolean isTest, boolean isRaw) {
        // isTest and isRaw are forwarded so the manager uses the caller's destination and host.
        TencentCosManager.getInstance(context).uploadFile(objectKey,progressAction,subscriber,isTest,isRaw);
    }

    @Override
    public void setLogin(Context context, boolean isLogin) {
    }
}
