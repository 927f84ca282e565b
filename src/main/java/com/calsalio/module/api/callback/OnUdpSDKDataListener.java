/*
 * Callback through which the UDP SDK hands over received data as a UdpSDKDataBean.
 */
package com.calsalio.module.api.callback;

import com.calsalio.module.bean.UdpSDKDataBean;

public interface OnUdpSDKDataListener {

	public void onUdpData(UdpSDKDataBean bean);
}
