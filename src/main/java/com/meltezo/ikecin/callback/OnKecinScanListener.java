package com.meltezo.ikecin.callback;

import com.meltezo.ikecin.bean.IkecinUdpDataBean;

/**
 * Outcome of startScan; a found device arrives as an IkecinUdpDataBean ready to pass to startBind.
 */
public interface OnKecinScanListener {

    /**
     * 扫描成功回调
     *
     * @param ikecinUdpDataBean
     */
    void onScanResult(IkecinUdpDataBean ikecinUdpDataBean);

    /**
     * 扫描失败
     *
     * @param errorCode
     * @param msg
     */
    void onScanFailed(int errorCode, String msg);

}
