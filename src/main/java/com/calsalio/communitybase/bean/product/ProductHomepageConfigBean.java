/*
 * Serializable container for three independent lists (categories, effects and SmallBlackBookBean
 * entries) that the caller fills through setters. Each list may be null, empty or any length, and
 * the getters return the stored reference.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.List;

public class ProductHomepageConfigBean implements Serializable {
    /**
     * Serializing this bean writes each list's elements, so every element class must be
     * Serializable; ProductCategoryBean and ProductEffectBean are.
     */
    private List<ProductCategoryBean> categoryConfig;
    private List<ProductEffectBean> effectConfig;
    private List<SmallBlackBookBean> smallBlackBookConfig;

    public List<ProductCategoryBean> getCategoryConfig() {
        return categoryConfig;
    }

    public List<ProductEffectBean> getEffectConfig() {
        return effectConfig;
    }

    public List<SmallBlackBookBean> getSmallBlackBookConfig() {
        return smallBlackBookConfig;
    }

    public void setCategoryConfig(List<ProductCategoryBean> categoryConfig) {
        this.categoryConfig = categoryConfig;
    }

    public void setEffectConfig(List<ProductEffectBean> effectConfig) {
        this.effectConfig = effectConfig;
    }

    public void setSmallBlackBookConfig(List<SmallBlackBookBean> smallBlackBookConfig) {
        this.smallBlackBookConfig = smallBlackBookConfig;
    }
}
