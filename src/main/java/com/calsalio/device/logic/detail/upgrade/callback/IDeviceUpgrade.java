package com.calsalio.device.logic.detail.upgrade.callback;

/**
 * 固件升级的界面回调；upgradeType 0 按上报进度显示，1 只看成功或失败
 */
public abstract class IDeviceUpgrade {

    private int upgradeType;

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public abstract void upgradeProgress(int progress);

    public abstract void upgradeSuccess();

    public abstract void upgradeFailed(Throwable throwable);
}
