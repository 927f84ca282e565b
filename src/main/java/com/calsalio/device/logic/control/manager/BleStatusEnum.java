package com.calsalio.device.logic.control.manager;

/**
 * 蓝牙设备连接状态
 */
public enum BleStatusEnum {
    ONLINE(1),
    OFFLINE(2),
    RECONNECT(3);

    private final int status;

    BleStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
