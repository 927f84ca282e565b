package com.dev.bind.ui.activity.qr;

/**
 * 扫码出错（如相机打不开）
 */
public interface OnScanErrorCallback {

    void onScanError(Throwable throwable);
}
