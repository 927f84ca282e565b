/*
 * Holds flat category and effect lists plus a list of categories, each with its own effects.
 * Unlike CategoryAndEffectBean it is not Serializable and has no filterType or effect-to-category
 * view.
 */
package com.calsalio.communitybase.bean.product;

import java.util.List;

public class CategoryWithEffectListBean {

    private List<CategoryBean> categoryList;
    private List<EffectBean> effectList;
    /**
     * Inside this file, CategoryWithEffectBean resolves to the nested class below, not to the
     * top-level class of the same name in this package. The two types are not interchangeable.
     */
    private List<CategoryWithEffectBean> categoryWithEffect;

    public List<CategoryBean> getCategoryList() {
        return categoryList;
    }

    public List<CategoryWithEffectBean> getCategoryWithEffect() {
        return categoryWithEffect;
    }

    public List<EffectBean> getEffectList() {
        return effectList;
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

    /**
     * This nested type stores categoryId as an int, whereas the top-level class uses a long. Ids
     * above 2147483647 therefore cannot be held here, and values copied between the two types need
     * a narrowing conversion.
     */
    public static class CategoryWithEffectBean {

        private int categoryId;
        private String categoryName;
        private List<EffectBean> effects;

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<EffectBean> getEffects() {
            return effects;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setEffects(List<EffectBean> effects) {
            this.effects = effects;
        }
    }

}
