package com.calsalio.module.api.qr;

import android.app.Activity;

/**
 * Return codes: 0 means normal flow, -1 means not intercepted or not plugin mode, and positive
 * values are described per method.
 */
public interface IQrResultInterceptor {
    /**
     * 拦截返回结果，拦截后，由自己控制下一步相关的操作
     * return 0 正常模式，相当于 IQrResultInterceptor = null
     * >1 为拦截成功，返回值为 moduleId
     * -1 表示非插件模式
     */

    public int onInterceptor(String result);

    /**
     * 获取模块的ID
     */
    int getModuleId();


    /**
     * 扫码之前拦截，返回 1表示拦截， 返回 -1 非拦截。 返回 0 正常流转，相当于无拦截
     *
     * @param act
     * @param qrCodeCallback
     */
    int onQrResult(Activity act, OnQrScanApiListener qrCodeCallback);

}
