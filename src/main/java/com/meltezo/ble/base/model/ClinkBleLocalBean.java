package com.meltezo.ble.base.model;

import java.io.Serializable;

/**
 * 产品本地的蓝牙参数：设备名前缀与服务UUID，交给产品的蓝牙管理类
 */
public class ClinkBleLocalBean implements Serializable {

    private int productId;
    private String namePrefix;
    private String serviceUuid;

    public ClinkBleLocalBean(int productId, String namePrefix, String serviceUuid) {
        this.productId = productId;
        this.namePrefix = namePrefix;
        this.serviceUuid = serviceUuid;
    }

    public int getProductId() {
        return productId;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }
}
