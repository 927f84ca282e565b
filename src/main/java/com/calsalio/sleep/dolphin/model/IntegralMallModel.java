/*
 * Holds one page of points-mall goods. pager carries the paging data, and list carries the
 * MallGoodsModel items. The setters store the given references unchanged.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

public class IntegralMallModel {

    private PagerModel pager;
    private List<MallGoodsModel> list;


    public List<MallGoodsModel> getList() {
        return list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setList(List<MallGoodsModel> list) {
        this.list = list;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }


}
