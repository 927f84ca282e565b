package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * 反馈所属设备的选项
 */
public class BelongToDeviceBean implements Serializable {

    private String icon;
    private String name;
    private int productId;
    private boolean checked;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
