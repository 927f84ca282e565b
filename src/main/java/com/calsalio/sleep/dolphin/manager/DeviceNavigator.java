/*
 * Routes a device selection to H5JumpManager's openDevice as the DevRouterStrategy implementation,
 * ignoring null device beans.
 */
package com.calsalio.sleep.dolphin.manager;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.sleepdevlib.biz.DevRouterStrategy;

public class DeviceNavigator implements DevRouterStrategy {
    @Override
    public void navigation(Activity context, DeviceBean deviceBean) {

        if (deviceBean != null) {
            H5JumpManager.getInstance()
                    .openDevice(deviceBean, context);
        }

    }
}
