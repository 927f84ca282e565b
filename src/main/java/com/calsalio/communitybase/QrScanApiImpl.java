/*
 * Implements the QR scan API by forwarding to the QrScanManager singleton and relaying its
 * callbacks. Decoded text goes to onQrScanResult and scan errors go to
 * onScanQRCodeOpenCameraError, and each is skipped when the listener is null. The two methods
 * differ only in the extra arguments passed to startQrScan.
 */
package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.bind.sdk.QrScanManager;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.OnScanErrorCallback;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;

public class QrScanApiImpl implements IQrScanApi {
    @Override
    public void startQrScan(Activity activity, final OnQrScanApiListener onQrScanApiListener) {
        QrScanManager.getInstance().startQrScan(activity, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String value) {
                if (onQrScanApiListener != null) {
                    onQrScanApiListener.onQrScanResult(value);
                }
                // The scanner gets true back for every result, whether or not a listener is
                // present.
                return true;
            }
        }, new OnScanErrorCallback() {
            @Override
            public void onScanError(Throwable throwable) {
                if (onQrScanApiListener != null) {
                    onQrScanApiListener.onScanQRCodeOpenCameraError(throwable);
                }
            }
        },0);
    }

    /**
     * Same relay as startQrScan, except the scanner is started with two extra true flags after the
     * 0 argument.
     */
    @Override
    public void startQrScanByZxing(Activity activity, final OnQrScanApiListener onQrScanApiListener) {
        QrScanManager.getInstance().startQrScan(activity, new OnQrScanListener() {
            @Override
            public boolean onQrResult(String value) {
                if (onQrScanApiListener != null) {
                    onQrScanApiListener.onQrScanResult(value);
                }
                return true;
            }
        }, new OnScanErrorCallback() {
            @Override
            public void onScanError(Throwable throwable) {
                if (onQrScanApiListener != null) {
                    onQrScanApiListener.onScanQRCodeOpenCameraError(throwable);
                }
            }
        },0,true,true);
    }
}
