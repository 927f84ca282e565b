/*
 * Callback contract for a history sync: a failure message, the finished data as raw bytes, and
 * progress.
 */
package com.calsalio.bluetoothoperate.proxy;

public interface IHetHistoryListener {
    /**
     * 失败
     *
     * @param message
     */
    void onFail(String message);

    /**
     * 历史数据
     *
     * @param json
     */
    void receiveFinish(byte[] json);

    /**
     * 同步数据进度
     *
     * @param progress
     */
    void onProgress(int progress);
}
