package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

/**
 * 固件升级进度
 */
public class FirewareUpdateProgressBean implements Serializable {

    private String deviceId;
    /**
     * 升级百分比 0-100
     */
    private int progress;
    /**
     * 升级状态：2 成功，3 失败，其他为升级中
     */
    private int upgradeStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }
}
