/*
 * Serializable bundle of a risk ingredient count, a PagerItemModel and a list of IngredientBean.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.List;

public class RiskIngredientsListBean implements Serializable {
    /**
     * This count is set separately from list, so it can differ from list.size(); for example,
     * riskIngredientNum can be 30 while list holds 10 entries.
     */
    private int riskIngredientNum;
    private PagerItemModel pager;
    private List<IngredientBean> list;

    public int getRiskIngredientNum() {
        return riskIngredientNum;
    }

    public PagerItemModel getPager() {
        return pager;
    }

    public List<IngredientBean> getList() {
        return list;
    }

    public void setRiskIngredientNum(int riskIngredientNum) {
        this.riskIngredientNum = riskIngredientNum;
    }

    public void setPager(PagerItemModel pager) {
        this.pager = pager;
    }

    public void setList(List<IngredientBean> list) {
        this.list = list;
    }
}
