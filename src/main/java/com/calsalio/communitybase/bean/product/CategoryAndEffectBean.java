/*
 * Bundles the data used to filter by category and by effect. It holds flat lists of categories and
 * effects, plus two cross-indexed views: categories that each carry their effects, and effects
 * that each carry their categories. All four lists are set separately, so nothing here keeps the
 * nested views consistent with each other or with the flat lists.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.List;

public class CategoryAndEffectBean implements Serializable {
    /**
     * filterType is read and written as given. No values for it are defined in this class.
     */
    private int filterType;
    private List<CategoryBean> categoryList;
    private List<EffectBean> effectList;
    private List<CategoryWithEffectBean> categoryWithEffect;
    private List<EffectWithCategoryBean> effectWithCategory;

    public List<CategoryBean> getCategoryList() {
        return categoryList;
    }

    public List<CategoryWithEffectBean> getCategoryWithEffect() {
        return categoryWithEffect;
    }

    public List<EffectBean> getEffectList() {
        return effectList;
    }

    public List<EffectWithCategoryBean> getEffectWithCategory() {
        return effectWithCategory;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setCategoryList(List<CategoryBean> categoryList) {
        this.categoryList = categoryList;
    }

    public void setCategoryWithEffect(List<CategoryWithEffectBean> categoryWithEffect) {
        this.categoryWithEffect = categoryWithEffect;
    }

    public void setEffectList(List<EffectBean> effectList) {
        this.effectList = effectList;
    }

    public void setEffectWithCategory(List<EffectWithCategoryBean> effectWithCategory) {
        this.effectWithCategory = effectWithCategory;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}
