/*
 * Intercepts a successful bind for one module id. When the id matches and both the permission and
 * QR scan APIs resolve from ModuleRegistry, it asks for the camera permission, then opens a QR
 * scan and passes the scanned text to the bind listener. A refused permission, a permission
 * failure and a camera error all end in onComplete(null), so the listener hears back on each of
 * these paths.
 */
package com.meltezo.common.wifi.interceptor;

import android.Manifest;
import android.app.Activity;

import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.module.api.bind.IBindSucessInterceptor;
import com.calsalio.module.api.bind.OnBindInterceptotListaner;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;

public class BindInterceptorImpl implements IBindSucessInterceptor {
    private int moduleId;

    public BindInterceptorImpl(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public boolean onBindSucessInterceptor(int id,
                                           Activity activity, final OnBindInterceptotListaner onBindInterceptotListaner) {
        // A false return tells the caller this event was not intercepted; only an exact id match
        // continues.
        if (moduleId != id){
            return false;
        }
        IPermissionApi perApi = ModuleRegistry.resolve(IPermissionApi.class);
        if (perApi == null){
            return false;
        }
        final IQrScanApi qrScanApi = ModuleRegistry.resolve(IQrScanApi.class);
        if (qrScanApi == null){
            return false;
        }
        perApi.requestPermissions(activity, new OnPermissionListener() {

            @Override
            public void onSucess(boolean sucess) {
                //同意权限
                if (sucess) {
                    qrScanApi.startQrScan(activity, new OnQrScanApiListener() {
                        @Override
                        public void onQrScanResult(String result) {
                            // 扫描绑定
                            onBindInterceptotListaner.onComplete(result);
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable throwable) {

                            onBindInterceptotListaner.onComplete(null);
                        }
                    });
                } else {
                    onBindInterceptotListaner.onComplete(null);
                }

            }

            @Override
            public void onFailed(Throwable errMsg) {
                onBindInterceptotListaner.onComplete(null);
            }
        }, permissions);

        // True is returned before any result arrives; the outcome comes later through onComplete.
        return true;
    }


    /**
     * Only the camera permission is requested, because the QR scan needs it.
     */
    private String[] permissions = {Manifest.permission.CAMERA};
}
