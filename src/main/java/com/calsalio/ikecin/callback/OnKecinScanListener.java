/*
 * Scan callback that delivers each found device as an IkecinUdpDataBean, or a failure code and
 * message.
 */
package com.calsalio.ikecin.callback;

import com.calsalio.ikecin.bean.IkecinUdpDataBean;

/**
 * 描述：扫描监听
 */
public interface OnKecinScanListener {
    void onScanResult(IkecinUdpDataBean device);

    void onScanFailed(int code, String msg);
}
