package com.calsalio.device.logic.detail.upgrade.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

/**
 * 某一模组的固件升级实现
 */
public interface IModuleUpgradeFactory<P> {

    void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, P present);

    void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean);

    void release();
}
