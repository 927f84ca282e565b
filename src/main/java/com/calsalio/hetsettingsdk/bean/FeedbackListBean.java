package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分页的反馈列表
 */
public class FeedbackListBean implements Serializable {

    private List<FeedbackBean> list;
    private FeedbackPageBean pager;

    public List<FeedbackBean> getList() {
        return list;
    }

    public void setList(List<FeedbackBean> list) {
        this.list = list;
    }

    public FeedbackPageBean getPager() {
        return pager;
    }

    public void setPager(FeedbackPageBean pager) {
        this.pager = pager;
    }
}
