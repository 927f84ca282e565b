/*
 * Implements the SDK's QR-scan entry point by opening QrCodeScanActivity and adapting that
 * activity's result and error callbacks to the SDK's listener types. On Android 6.0 and later, it
 * first requests the CAMERA permission through RxPermissions and starts the scan only if the
 * permission is granted. On older versions it starts the scan directly. When the permission is
 * denied, the code only logs, and neither the scan listener nor the error callback is called.
 */
package com.calsalio.communitybase;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.sdk.qrcode.callback.IQrScanSDK;
import com.calsalio.bind.sdk.qrcode.callback.OnQrScanListener;
import com.calsalio.bind.sdk.qrcode.callback.OnScanErrorCallback;
import com.calsalio.module.util.Logc;

import rx.functions.Action1;

public class QrScanSdkImpl implements IQrScanSDK {
    @Override
    public void startQrScan(final Context context, final OnQrScanListener scanListener, final OnScanErrorCallback
            scanErrorCallback, final int action, final boolean cameraShadeClearModelDisable, final boolean cameraShadeAlwaysVisible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission request is built from the application context, not from the context
            // passed in; the passed context is used only to start the activity.
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        Logc.d("@@@@@@@@@@@@@相机权限:申请成功");
                        startScanInternal(context, scanListener, scanErrorCallback, action, cameraShadeClearModelDisable, cameraShadeAlwaysVisible);

                    } else {
                        // Denial is only logged; the caller receives no callback for it.
                        Logc.info("@@@@@@@@@@@@@相机权限:申请失败");
                    }
                }
            });
        } else {
            startScanInternal(context, scanListener, scanErrorCallback, action, cameraShadeClearModelDisable, cameraShadeAlwaysVisible);
        }
    }

    private void startScanInternal(final Context context, final OnQrScanListener scanListener, final OnScanErrorCallback
            scanErrorCallback, final int action, final boolean cameraShadeClearModelDisable, final boolean cameraShadeAlwaysVisible) {
        // Wraps the SDK listeners in the activity's own listener types and passes action and both
        // camera-shade flags through unchanged.
        QrCodeScanActivity.start(context, new com.dev.bind.ui.activity.qr.OnQrScanListener() {
            @Override
            public boolean onQrResult(String result) {

                // Each of the two callbacks may be null; the result or error is then dropped.
                if (scanListener != null) {
                    scanListener.onQrResult(result);
                }
                // Returns true even when no scanListener was supplied.
                return true;
            }
        }, new com.dev.bind.ui.activity.qr.OnScanErrorCallback() {
            @Override
            public void onScanError(Throwable throwable) {
                if (scanErrorCallback != null) {
                    scanErrorCallback.onScanError(throwable);
                }
            }
        }, action, cameraShadeClearModelDisable, cameraShadeAlwaysVisible);
    }
}
