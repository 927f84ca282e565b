/*
 * Base for Wifi device screens that builds a device control delegate from the parsed device bean
 * before the parent onCreate runs, using the subclass's data converter and view-update callback,
 * and forwards pause, resume and destroy to it. Unlike BaseDeviceActivity, it requests only device
 * config, not server config or run data.
 */
package com.zalrivia.library.basecore.base;

import android.os.Bundle;

import com.calsalio.device.logic.control.DeviceControlDelegate;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.OnUpdateInView;

/**
 * wifi设备页面页面
 */

public abstract class WifiBaseActivity extends DevBaseActivity {

    protected DeviceControlDelegate mDeviceControlDelegate;
    /**
     * Read once in onCreate, so a subclass has to set it before then, for example in a field
     * initializer; later changes do not reach the delegate.
     */
    protected int refresh_time = 5 * 1000;

    protected abstract IDataConver getIDataConver();

    protected abstract OnUpdateInView getOnUpdateInView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        paserBudle();
        // With no bean no delegate is built, which is why the lifecycle forwards below check for
        // null.
        if (mDeviceBean != null) {
            mDeviceControlDelegate = new DeviceControlDelegate();
            mDeviceControlDelegate.onCreate(mDeviceBean, getIDataConver());
            mDeviceControlDelegate.setOnUpdateInView(getOnUpdateInView());
            mDeviceControlDelegate.setInterval(refresh_time);
            mDeviceControlDelegate.getDeviceConfig();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDeviceControlDelegate != null) {
            mDeviceControlDelegate.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDeviceControlDelegate != null) {
            mDeviceControlDelegate.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDeviceControlDelegate != null) {
            mDeviceControlDelegate.onResume();
        }
    }
}
