/*
 * Serializable holder for three separate lists of IngredientBean, one each for acne, pregnant and
 * sensitive risk, in the form carried by ProductBean's riskIngredient field.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.List;

public class RiskIngredientBean implements Serializable {

    /**
     * Each list is set independently and may be null or empty. Nothing stops one IngredientBean
     * from appearing in more than one list, and nothing keeps a list in step with ProductBean's
     * matching risk int or group flag.
     */
    private List<IngredientBean> acneRiskIngredientList;
    private List<IngredientBean> pregnantRiskIngredientList;
    private List<IngredientBean> sensitiveRiskIngredientList;

    public List<IngredientBean> getAcneRiskIngredientList() {
        return acneRiskIngredientList;
    }

    public void setAcneRiskIngredientList(List<IngredientBean> acneRiskIngredientList) {
        this.acneRiskIngredientList = acneRiskIngredientList;
    }

    public List<IngredientBean> getPregnantRiskIngredientList() {
        return pregnantRiskIngredientList;
    }

    public void setPregnantRiskIngredientList(List<IngredientBean> pregnantRiskIngredientList) {
        this.pregnantRiskIngredientList = pregnantRiskIngredientList;
    }

    public List<IngredientBean> getSensitiveRiskIngredientList() {
        return sensitiveRiskIngredientList;
    }

    public void setSensitiveRiskIngredientList(List<IngredientBean> sensitiveRiskIngredientList) {
        this.sensitiveRiskIngredientList = sensitiveRiskIngredientList;
    }
}
