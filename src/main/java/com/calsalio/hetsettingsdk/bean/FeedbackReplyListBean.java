package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分页的反馈回复列表
 */
public class FeedbackReplyListBean implements Serializable {

    private List<FeedbackReplyBean> list;
    private FeedbackPageBean pager;

    public List<FeedbackReplyBean> getList() {
        return list;
    }

    public void setList(List<FeedbackReplyBean> list) {
        this.list = list;
    }

    public FeedbackPageBean getPager() {
        return pager;
    }

    public void setPager(FeedbackPageBean pager) {
        this.pager = pager;
    }
}
