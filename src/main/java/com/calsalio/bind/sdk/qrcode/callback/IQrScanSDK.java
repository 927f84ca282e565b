/*
 * Starts a QR scan from a context and delivers the result and any error through separate
 * callbacks. Flags set the bind type, the automatic page jump and help-page handling.
 */
package com.calsalio.bind.sdk.qrcode.callback;

import android.content.Context;

public interface IQrScanSDK {

    /**
     * @param context                  当前context
     * @param onQrScanListener         扫描结果的回调
     * @param onScanErrorCallback      异常回调
     * @param bindType                 绑定类型
     * @param isAutoInJumpPage         是否自动跳转
     * @param onHelpClickInterceptable 帮助页面是否集成使用
     */
    void startQrScan(Context context, OnQrScanListener onQrScanListener, OnScanErrorCallback onScanErrorCallback,
                     int bindType,
                     boolean isAutoInJumpPage,
                     boolean onHelpClickInterceptable);
}
