/*
 * Pairs one page of community messages with the pager data for that page. Both parts are held by
 * reference and start as null.
 */
package com.calsalio.communitybase.bean;

import java.util.List;

public class CommunityMessageListBean {
    private List<CommunityMessageBean> list;
    private PagerBean pager;

    public List<CommunityMessageBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setList(List<CommunityMessageBean> list) {
        this.list = list;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }
}
