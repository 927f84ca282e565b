/*
 * Declares one callback that receives the DeviceBean whose device jump failed.
 */
package com.calsalio.sleep.dolphin.callback;

import com.calsalio.basic.model.DeviceBean;

public interface IDeviceJumpListener {
    public void onDeviceJumpFail(DeviceBean deviceBean);
}
