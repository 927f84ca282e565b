package com.calsalio.device;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.callback.IDetailCallback;

/**
 * 设备模块对外的入口：打开设备详情、登记模组的固件升级
 */
public class DeviceSDK {

    public void launchDetail(Context context, DeviceBean bean, IDetailCallback<DeviceBean> callback) {
        DeviceDetailSdkManager.getInstance().launch(context, bean, callback);
    }

    public void registerUpgrade(int moduleId, IModuleUpgradeFactory module) {
        DeviceUpgradeManager.getInstance().register(moduleId, module);
    }
}
