/*
 * Holds one effect together with the categories listed under it, and serves as the element type of
 * the effectWithCategory list in CategoryAndEffectBean. effectId is a long, and categorys is null
 * until it is set.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.List;

public class EffectWithCategoryBean implements Serializable {
    private long effectId;
    private String effectName;
    private List<CategoryBean> categorys;

    public List<CategoryBean> getCategorys() {
        return categorys;
    }

    public long getEffectId() {
        return effectId;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setCategorys(List<CategoryBean> categorys) {
        this.categorys = categorys;
    }

    public void setEffectId(long effectId) {
        this.effectId = effectId;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }
}
