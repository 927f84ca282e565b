/*
 * Serializable description of one product effect entry, shaped like ProductCategoryBean: an id, an
 * icon string, a name and an int sort value, with only direct field access.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;

public class ProductEffectBean implements Serializable {

    private long productEffectId;
    private String productEffectIcon;
    private String productEffectName;
    /**
     * Defaults to 0 when absent; two entries may share a value, since nothing here enforces
     * uniqueness or applies the order.
     */
    private int productEffectSort;

    public long getProductEffectId() {
        return productEffectId;
    }

    public void setProductEffectId(long productEffectId) {
        this.productEffectId = productEffectId;
    }

    public String getProductEffectIcon() {
        return productEffectIcon;
    }

    public void setProductEffectIcon(String productEffectIcon) {
        this.productEffectIcon = productEffectIcon;
    }

    public String getProductEffectName() {
        return productEffectName;
    }

    public void setProductEffectName(String productEffectName) {
        this.productEffectName = productEffectName;
    }

    public int getProductEffectSort() {
        return productEffectSort;
    }

    public void setProductEffectSort(int productEffectSort) {
        this.productEffectSort = productEffectSort;
    }
}
