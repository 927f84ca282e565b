package com.meltezo.yunmi;

/**
 * 设备所属平台
 */
public enum ClinkDeviceType {
    /**
     * 本平台设备
     */
    CLIFE,
    /**
     * 云米平台设备
     */
    YUNMI
}
