package com.calsalio.library.tencent;

import android.content.Context;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

public interface ITencentSDK {
    /**
     * isTest picks the login environment for later uploads and downloads.
     */
    void setLogin(Context context, boolean isTest);

    /**
     * 上传文件
     *
     * @param context      上下文
     * @param file         本地文件
     * @param l            上传进度监听
     * @param observer     上传结果回调
     * @param isPublicRead 是否共有读
     * @param isSecure
     */
    void uploadFile(Context context, File file, Action1<Integer> l, Subscriber observer, boolean isPublicRead, boolean isSecure);

    /**
     * Shorter overloads drop the trailing flags; their defaults are decided by the implementation.
     */
    void uploadFile(Context context, File file, Action1<Integer> l, Subscriber observer, boolean isPublicRead);

    void uploadFile(Context context, File file, Action1<Integer> l, Subscriber observer);

    /**
     * No progress listener in this form, only the result callback.
     */
    void uploadFile(Context context, File file, Subscriber observer);

    /**
     * The observer gets the result as a String.
     */
    void downloadSign(Context context, String url, Subscriber<String> observer);

    /**
     * 下载
     */
    void download(Context context, String url, Subscriber<String> observer);
}
