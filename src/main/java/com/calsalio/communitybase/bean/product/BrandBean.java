/*
 * Holds one brand's id, name and image string as a Serializable bean with plain accessors. brandId
 * is a long and reads 0 until it is set.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;

/**
 * 品牌
 */

public class BrandBean implements Serializable {
    private long brandId;
    private String brandName;
    private String brandImg;

    public long getBrandId() {
        return brandId;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setBrandImg(String brandImg) {
        this.brandImg = brandImg;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

}
