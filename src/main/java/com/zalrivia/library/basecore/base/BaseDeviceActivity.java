/*
 * Builds a device control delegate for an activity from the device bean that a subclass supplies,
 * and forwards pause, resume and destroy to it. onCreate asks getDeviceBean for the bean. If there
 * is one, initDeviceControl creates the delegate with the subclass's data converter, sets the
 * interval and the view-update callback, then requests device config, server config and run data.
 * setDeviceBean runs the same setup for a bean that arrives later. Each lifecycle forward checks
 * for null because no delegate exists while the bean is null.
 */
package com.zalrivia.library.basecore.base;

import android.os.Bundle;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.DeviceControlDelegate;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.OnUpdateInView;

public abstract class BaseDeviceActivity extends BaseActivity {
    protected DeviceBean mDeviceBean;
    protected DeviceControlDelegate mDeviceControlDelegate;
    /**
     * Copy of getInterval taken during setup, so an override is read once per initDeviceControl
     * call.
     */
    protected int mInterval;

    protected abstract DeviceBean getDeviceBean();
    protected abstract IDataConver getDataConver();
    protected abstract OnUpdateInView getOnUpdateInView() ;
    //重写这个方法
    protected int getInterval() {
        // Default of 5000, the same figure WifiBaseActivity uses for refresh_time.
        return 5000;
    }

    private void initDeviceControl() {

        if (mDeviceBean != null) {
            mDeviceControlDelegate = new DeviceControlDelegate();
            // The delegate gets the bean and converter first; the setters and the three requests
            // below all act on that same instance.
            mDeviceControlDelegate.onCreate(mDeviceBean, getDataConver());
            mInterval = getInterval();
            mDeviceControlDelegate.setInterval(mInterval);
            mDeviceControlDelegate.setOnUpdateInView(getOnUpdateInView());
            mDeviceControlDelegate.getDeviceConfig();
            mDeviceControlDelegate.getConfigFromServer();
            mDeviceControlDelegate.getRunFromServer();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceBean = getDeviceBean();
        initDeviceControl();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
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

    protected void setDeviceBean(DeviceBean mDeviceBean) {
        this.mDeviceBean = mDeviceBean;
        initDeviceControl();
    }
}
