/*
 * Holds one page of sleep tips. pager carries the paging data and list carries the SleepTipsModel
 * items on that page. Each setter stores the given reference as it is, without copying.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页睡眠小贴士
 */

public class HomeSleepTipsBean implements Serializable {

    /**
     * Stays null until setPager is called, and getPager returns it unchecked.
     */
    private PagerModel pager;
    private List<SleepTipsModel> list;



    public List<SleepTipsModel> getList() {
        return list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setList(List<SleepTipsModel> list) {
        this.list = list;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    @Override
    public String toString() {
        return "HomeSleepTipsBean{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
