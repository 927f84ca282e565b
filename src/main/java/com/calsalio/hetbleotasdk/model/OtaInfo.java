package com.calsalio.hetbleotasdk.model;

/**
 * 升级所需的固件文件路径与设备地址
 */
public abstract class OtaInfo extends OtaConfig {

    public abstract String getFilePath();

    public abstract String getDeviceAddress();

    @Override
    public boolean isValid() {
        return getFilePath() != null && getDeviceAddress() != null;
    }
}
