/*
 * Receives the scanned QR text, or a camera-open error as a Throwable.
 */
package com.calsalio.module.api.qr;

public interface OnQrScanApiListener {

    void onQrScanResult(String result);

    void onScanQRCodeOpenCameraError(Throwable throwable);
}
