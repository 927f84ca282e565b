/*
 * Scan callback for state messages, progress as percent of max, untyped results, and failure
 * codes.
 */
package com.calsalio.library.bind.sdk.inter;

/**
 * 描述：扫描监听
 */

public interface OnScanListener {
    public void onScanState(int code, String message);
    public void onScanProgress(float percent, float max);
    public void onScanResult(Object msg);
    public void onScanFailed(int code);
}
