package com.meltezo.common.wifi.bean;

import java.io.Serializable;

/**
 * WiFi配网产品的配置：产品ID、扫描方式与绑定方式
 */
public class ClinkWifiConfigBean implements Serializable {

    private int productId;
    private int scanType;
    private int bindType;

    public ClinkWifiConfigBean(int productId, int scanType, int bindType) {
        this.productId = productId;
        this.scanType = scanType;
        this.bindType = bindType;
    }

    public int getProductId() {
        return productId;
    }

    public int getScanType() {
        return scanType;
    }

    public int getBindType() {
        return bindType;
    }
}
