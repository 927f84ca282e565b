/*
 * Serializable description of one product category entry: an id, an icon string, a display name
 * and a sort value, each read and written directly with no checks.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;

public class ProductCategoryBean implements Serializable {

    private long productTypeId;
    private String productTypeIcon;
    private String productTypeName;
    /**
     * This int defaults to 0, and this class never sorts by it, so ordering a list of these beans
     * is left to the code that reads the value.
     */
    private int productTypeSort;

    public long getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(long productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getProductTypeIcon() {
        return productTypeIcon;
    }

    public void setProductTypeIcon(String productTypeIcon) {
        this.productTypeIcon = productTypeIcon;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public int getProductTypeSort() {
        return productTypeSort;
    }

    public void setProductTypeSort(int productTypeSort) {
        this.productTypeSort = productTypeSort;
    }
}
