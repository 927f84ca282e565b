/*
 * Serializable pairing of a PagerItemModel with a list of ProductBean, both null until set; there
 * is no logic here, so keeping the two consistent is up to the caller.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;
import java.util.List;

public class RiskProductBean implements Serializable {
    private PagerItemModel pager;
    private List<ProductBean> list;

    public PagerItemModel getPager() {
        return pager;
    }

    public List<ProductBean> getList() {
        return list;
    }

    public void setPager(PagerItemModel pager) {
        this.pager = pager;
    }

    public void setList(List<ProductBean> list) {
        this.list = list;
    }
}
