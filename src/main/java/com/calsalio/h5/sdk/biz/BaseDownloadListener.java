package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;

import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.callback.ActivityCallback;
import com.calsalio.library.hfive.callback.OnHFiveDownListener;
import com.calsalio.library.hfive.callback.OnNewVersionCallback;

/**
 * 插件下载过程的通用回调，转给外部 OnHFiveDownListener 的 IH5DownListener
 */
public abstract class BaseDownloadListener {

    protected transient Context context;
    protected transient OnHFiveDownListener onHFiveDownListener;
    /**
     * 新版本提示时外部打开的页面，下载成功后关闭
     */
    protected transient Activity currentActivity;

    public BaseDownloadListener(Context context) {
        this.context = context;
    }

    public BaseDownloadListener(OnHFiveDownListener onHFiveDownListener) {
        this.onHFiveDownListener = onHFiveDownListener;
        if (onHFiveDownListener != null) {
            this.context = onHFiveDownListener.getContext();
        }
    }

    public Context getContext() {
        return context;
    }

    private IH5DownListener getDownListener() {
        return onHFiveDownListener == null ? null : onHFiveDownListener.getListener();
    }

    protected void onStart() {
        IH5DownListener listener = getDownListener();
        if (listener != null) {
            listener.onStart();
        }
    }

    protected void onProgress(float progress) {
        IH5DownListener listener = getDownListener();
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    protected void onComplete() {
        IH5DownListener listener = getDownListener();
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * 有外部监听时由它决定是否更新；没有则直接更新
     */
    protected void onNewVersion(JsDeviceVersionBean versionBean, final OnNewVersionCallback callback) {
        IH5DownListener listener = getDownListener();
        if (listener == null) {
            if (callback != null) {
                callback.execute();
            }
            return;
        }
        listener.onNewVersion(versionBean, new ActivityCallback() {
            @Override
            public void execute() {
                currentActivity = getActivity();
                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }
}
