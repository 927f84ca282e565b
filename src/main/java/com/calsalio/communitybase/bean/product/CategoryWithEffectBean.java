/*
 * Holds one category together with the effects listed under it, and serves as the element type of
 * the categoryWithEffect list in CategoryAndEffectBean. categoryId is a long, and effects is null
 * until it is set.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.List;

public class CategoryWithEffectBean implements Serializable {
    private long categoryId;
    private String categoryName;
    private List<EffectBean> effects;

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<EffectBean> getEffects() {
        return effects;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setEffects(List<EffectBean> effects) {
        this.effects = effects;
    }
}
