/*
 * Pairs a PagerModel with a list of IntegralExchageRecordModel items, on top of BaseModel; both
 * fields stay null until set.
 */
package com.calsalio.sleep.dolphin.model;

import com.zalrivia.library.basecore.mvp.model.BaseModel;

import java.util.List;

public class ApiIntegralExchageRecordModel extends BaseModel {

    private PagerModel pager;
    /**
     * The setter keeps the caller's list by reference, so later edits to it show through getList.
     */
    private List<IntegralExchageRecordModel> list;


    public PagerModel getPager() {
        return pager;
    }

    public List<IntegralExchageRecordModel> getList() {
        return list;
    }

    public void setList(List<IntegralExchageRecordModel> list) {
        this.list = list;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

}
