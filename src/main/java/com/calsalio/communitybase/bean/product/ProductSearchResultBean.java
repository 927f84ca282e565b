/*
 * Serializable result holder that combines a CategoryAndEffectBean, a PagerBean and a list of
 * ProductBean; no field is computed from another, so the pager is never checked against the size
 * of productList.
 */
package com.calsalio.communitybase.bean.product;

import com.calsalio.communitybase.bean.PagerBean;

import java.io.Serializable;
import java.util.List;

public class ProductSearchResultBean implements Serializable {
    private CategoryAndEffectBean categoryAndEffect;
    private PagerBean pager;
    /**
     * Null until setProductList runs; the setter keeps the given list, not a copy.
     */
    private List<ProductBean> productList;

    public CategoryAndEffectBean getCategoryAndEffect() {
        return categoryAndEffect;
    }

    public PagerBean getPager() {
        return pager;
    }

    public List<ProductBean> getProductList() {
        return productList;
    }

    public void setCategoryAndEffect(CategoryAndEffectBean categoryAndEffect) {
        this.categoryAndEffect = categoryAndEffect;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    public void setProductList(List<ProductBean> productList) {
        this.productList = productList;
    }
}
