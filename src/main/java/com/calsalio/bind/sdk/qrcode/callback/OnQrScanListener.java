/*
 * Serializable scan-result callback that receives the scanned text and returns a boolean.
 */
package com.calsalio.bind.sdk.qrcode.callback;

import java.io.Serializable;

public interface OnQrScanListener extends Serializable {

    /**
     * 二维码扫描结果
     *
     * @param resultStr 扫描到的内容
     */
    boolean onQrResult(String resultStr);

}
