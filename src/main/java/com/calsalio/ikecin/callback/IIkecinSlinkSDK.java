/*
 * Scanning reports each found IkecinUdpDataBean through OnKecinScanListener. That bean can be
 * passed to startBind, and onDestroy ends the session.
 */
package com.calsalio.ikecin.callback;

import android.app.Activity;

import com.calsalio.ikecin.bean.IkecinUdpDataBean;
import com.calsalio.ikecin.bean.KecinBean;

public interface IIkecinSlinkSDK {

    void startScan(Activity context, KecinBean kecinBean, OnKecinScanListener onKecinBindListener);


    void startBind(IkecinUdpDataBean ikecinUdpDataBean, OnKecinBindListener onKecinBindListener);


    void onDestroy();

}
