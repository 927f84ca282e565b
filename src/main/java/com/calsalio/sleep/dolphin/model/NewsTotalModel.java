package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of night society news with its paging data.
 */
public class NewsTotalModel implements Serializable {
    private PagerModel pager;
    private List<NewsModel> list;

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    public List<NewsModel> getList() {
        return list;
    }

    public void setList(List<NewsModel> list) {
        this.list = list;
    }
}
