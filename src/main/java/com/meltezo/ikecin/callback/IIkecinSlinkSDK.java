/*
 * Contract for a device setup SDK. startScan takes an activity and a KecinBean and reports an
 * IkecinUdpDataBean or an error to the scan listener. startBind accepts that same bean type and
 * reports through a bind listener. onDestroy releases the SDK.
 */
package com.meltezo.ikecin.callback;

import android.app.Activity;

import com.meltezo.ikecin.bean.IkecinUdpDataBean;
import com.meltezo.ikecin.bean.KecinBean;

public interface IIkecinSlinkSDK {

    /**
     * 开始扫描
     *
     * @param activity
     * @param onKecinScanListener
     */
    void startScan(Activity activity, KecinBean kecinBean, OnKecinScanListener onKecinScanListener);

    /**
     * 开始配网绑定
     *
     * @param udpData
     * @param devicBindListener
     */
    void startBind(IkecinUdpDataBean udpData, OnKecinBindListener devicBindListener);

    /**
     * 释放
     */
    void onDestroy();
}
