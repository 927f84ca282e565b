package com.calsalio.bind.ui.bean;

import java.io.Serializable;

/**
 * 扫码绑定页头部的配置：按产品线换图，是否显示按品类查找
 */
public class ScanHeadIconConfigBean implements Serializable {

    public enum ProductLine {
        APPLIANCES,
        BEAUTY,
        SLEEP,
        HEALTHY
    }

    private ProductLine productLine = ProductLine.SLEEP;
    private boolean supportCategory;

    public ScanHeadIconConfigBean() {
    }

    public ScanHeadIconConfigBean(ProductLine productLine, boolean supportCategory) {
        this.productLine = productLine;
        this.supportCategory = supportCategory;
    }

    public ProductLine getProductLine() {
        return productLine;
    }

    public void setProductLine(ProductLine productLine) {
        this.productLine = productLine;
    }

    public boolean isSupportCategory() {
        return supportCategory;
    }

    public void setSupportCategory(boolean supportCategory) {
        this.supportCategory = supportCategory;
    }
}
