/*
 * Callback that receives the throwable raised when a scan fails.
 */
package com.calsalio.bind.sdk.qrcode.callback;

/**
 * description:扫描出错回调
 */
public interface OnScanErrorCallback {
    void onScanError(Throwable throwable);
}
