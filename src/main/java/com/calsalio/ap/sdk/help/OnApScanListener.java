package com.calsalio.ap.sdk.help;

import android.net.wifi.ScanResult;

/**
 * 扫描到名称符合的设备热点
 */
public interface OnApScanListener {

    void onApFound(ScanResult result);
}
