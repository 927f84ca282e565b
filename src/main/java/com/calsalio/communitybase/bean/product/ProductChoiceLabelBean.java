/*
 * Groups one SensitivityBean with a list of SkinBean entries; unlike the product beans it does not
 * implement Serializable, and both fields start as null.
 */
package com.calsalio.communitybase.bean.product;

import java.util.List;

public class ProductChoiceLabelBean {

    private SensitivityBean sensitivity;
    private List<SkinBean> skin;

    public SensitivityBean getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(SensitivityBean sensitivity) {
        this.sensitivity = sensitivity;
    }

    public List<SkinBean> getSkin() {
        return skin;
    }

    public void setSkin(List<SkinBean> skin) {
        this.skin = skin;
    }
}
