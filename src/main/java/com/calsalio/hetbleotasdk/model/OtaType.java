package com.calsalio.hetbleotasdk.model;

/**
 * 升级的固件类型
 */
public enum OtaType {
    MCU(1),
    OTHER(2);

    private final int id;

    OtaType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
