/*
 * Single hook that receives a scanned QR string and returns a boolean decision.
 */
package com.calsalio.bind.sdk.qrcode.callback;

/**
 * description:二维码选择拦截
 */
public interface OnQrCodeInterceptor {
    boolean onQrCode(String qrCode);
}
