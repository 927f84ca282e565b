package com.calsalio.device.logic.bean;

/**
 * 设备模组类型
 */
public enum ModuleType {
    WIFI(1),
    BLE(2),
    GSM(3),
    DIRECT(4);

    private final int type;

    ModuleType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
