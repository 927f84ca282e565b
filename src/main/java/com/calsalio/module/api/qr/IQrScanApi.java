package com.calsalio.module.api.qr;

import android.app.Activity;

/**
 * <pre>
 *     desc  : IQrScanApi  扫描二维码SDK
 * </pre>
 */

public interface IQrScanApi {
    /**
     * 扫描二维码后返回结果
     */
    void startQrScan(final Activity act, final OnQrScanApiListener qrCodeCallback);

    /**
     * 用纯Zxing方式扫描二维码后返回结果
     */
    void startQrScanByZxing(Activity act, OnQrScanApiListener qrCodeCallback);


}
