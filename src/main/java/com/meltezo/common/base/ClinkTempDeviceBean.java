package com.meltezo.common.base;

import java.io.Serializable;

/**
 * 在绑定页面之间传递的待绑定产品：模组ID与产品ID
 */
public class ClinkTempDeviceBean implements Serializable {

    public int moduleId;
    public int productId;

    public int getModuleId() {
        return moduleId;
    }

    public int getProductId() {
        return productId;
    }
}
