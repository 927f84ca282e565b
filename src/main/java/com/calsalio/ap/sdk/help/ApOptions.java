/*
 * Holds the tuning flags and counts for one provisioning run and leaves the lifecycle hooks
 * (start, connect, ready check, stop, release) to subclasses. The setters store values without
 * validation; defaults are 10 retries, a maximum count of 15, connection not forced, automatic
 * reconnect off, and enabled on.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;

/**
 * @Desc 配网操作
 */
public abstract class ApOptions {

    private int retryCount = 10;
    private boolean forceConnect = false;
    private boolean autoReconnect = false;
    private boolean enabled =true;
    private int maxCount = 15;

    public void setEnabled(boolean enable){
        enabled = enable;
    }

    public void setAutoReconnect(boolean reconnect){
        autoReconnect = reconnect;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public boolean isForceConnect() {
        return forceConnect;
    }

    public boolean isAutoReconnect(){
        return autoReconnect;
    }

    public int getMaxCount(){
        return maxCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setForceConnect(boolean forceConnect) {
        this.forceConnect = forceConnect;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public ApOptions() {
    }

    /**
     * Only retryCount is replaced; maxCount keeps its default of 15.
     */
    public ApOptions(int retryCount) {
        this.retryCount = retryCount;
    }

    public ApOptions(int retryCount, int maxCount) {
        this.retryCount = retryCount;
        this.maxCount = maxCount;
    }

    /**
     * 准备开始的时候
     */
    public abstract void onStart(Context context);

    /**
     * 开始连接
     *
     * @param context
     * @param apSsid
     */

    public abstract boolean connect(Context context, String apSsid);

    /**
     * 当停止时候的操作
     *
     * @param context
     */
    public abstract void onStop(Context context);

    /**
     * 当释放的时候的操作
     *
     * @param context 上下文
     */
    public abstract void onRelease(Context context);


    public abstract boolean isReady(Context context);
}
