package com.calsalio.device.logic.control.manager;

/**
 * 设备在线状态，与 DeviceBean 的 onlineStatus 对应（1 在线，2 离线）
 */
public enum DeviceStatusEnum {
    SERVER_ONLINE(1),
    OFFLINE(2),
    UDP_ONLINE(3);

    private final int status;

    DeviceStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
