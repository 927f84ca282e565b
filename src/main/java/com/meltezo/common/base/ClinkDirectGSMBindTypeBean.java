package com.meltezo.common.base;

import java.io.Serializable;

/**
 * 直连/GSM产品的绑定方式：0 输入MAC，1 输入IMEI，2 输入SN
 */
public class ClinkDirectGSMBindTypeBean implements Serializable {

    private int productId;
    private int bindType;

    public ClinkDirectGSMBindTypeBean(int productId, int bindType) {
        this.productId = productId;
        this.bindType = bindType;
    }

    public int getProductId() {
        return productId;
    }

    public int getBindType() {
        return bindType;
    }
}
