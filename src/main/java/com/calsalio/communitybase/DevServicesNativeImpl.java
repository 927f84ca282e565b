package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.commonservices.callback.DevServices_Native;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.callback.IDeviceJumpListener;
import com.zalrivia.library.basecore.lib.router.Router;

/**
 * Opens a device's native control page through the router, which finds the page registered for
 * the device; when none is, that is logged.
 */
public class DevServicesNativeImpl implements DevServices_Native {

    @Override
    public void nativeDevRouter(final Context context, DeviceBean deviceBean) {
        if (!(context instanceof android.app.Activity)) {
            Logc.d("DevServicesNativeImpl", "a device page opens from an activity only");
            return;
        }
        Router.getInstance((android.app.Activity) context).setTag(deviceBean).addInterceptor(new DeviceJumpInterceptor(new IDeviceJumpListener() {
            @Override
            public void onDeviceJumpFail(DeviceBean bean) {
                Logc.d("DevServicesNativeImpl", "no native page for device " + (bean == null ? null : bean.getDeviceId()));
            }
        })).navigate();
    }
}
