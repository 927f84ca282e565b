/*
 * QR result interceptor tied to one module id: it claims a scan result by its length alone and
 * performs no scanning of its own.
 */
package com.meltezo.common.wifi.interceptor;

import android.Manifest;
import android.app.Activity;

import com.calsalio.module.api.qr.IQrResultInterceptor;
import com.calsalio.module.api.qr.OnQrScanApiListener;

public class QrInterceptor implements IQrResultInterceptor {
    private int moduleId;

    public QrInterceptor(int moduleId) {
        this.moduleId = moduleId;
    }



    /**
     * 模块id
     */
    @Override
    public int getModuleId() {
        return moduleId;
    }

    /**
     * 返回模块状态:
     *         -1:未知
     *         2：长度为16或23的扫描结果
     * @param result 二维码扫描结果
     * @return 模块状态
     */
    @Override
    public int onInterceptor(String result) {
        // For example, a 16-character or 23-character string returns 2, while a 15-character
        // string or null returns -1.
        if (result!=null && (result.length()==16 || result.length()==23)){
            return 2;
        }
        return -1;
    }




    @Override
    public int onQrResult(Activity activity, OnQrScanApiListener l) {
        return -1;
    }



    /**
     * 需要相机权限
     */
    private String[] permissions = {Manifest.permission.CAMERA};



}
