/*
 * Listener reporting an upgrade's start, progress percent, messages, errors and completion.
 */
package com.calsalio.hetbleotasdk.callback;

public interface IOtaProcedure {
    void onStartUpgrade();

    /**
     * 升级失败
     */
    void onError(String error);

    /**
     * 升级完成
     */
    void onCompleted();

    /**
     * 升级进度状态
     */
    void onProgress(int percent);

    /**
     * 升级信息获取
     */
    void onMessage(String msg);
}
