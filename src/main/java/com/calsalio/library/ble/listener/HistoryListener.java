/*
 * History transfer callback: progress value, failure message, or the received bytes at the end.
 */
package com.calsalio.library.ble.listener;

public interface HistoryListener {
    void onProgress(int precent);

    void onFail(String msg);

    void receiveFinish(byte[] data);

}
