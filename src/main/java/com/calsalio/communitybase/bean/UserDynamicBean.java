/*
 * One page of a user's activity feed: paging data in pager plus the entries in list, both null
 * until set and returned without copying.
 */
package com.calsalio.communitybase.bean;

import java.util.List;

public class UserDynamicBean {

    private PagerBean pager;
    private List<UserDynamicFeedBean> list;

    public List<UserDynamicFeedBean> getList() {
        return list;
    }

    public PagerBean getPager() {
        return pager;
    }

    public void setList(List<UserDynamicFeedBean> list) {
        this.list = list;
    }

    public void setPager(PagerBean pager) {
        this.pager = pager;
    }

    /**
     * The output depends on PagerBean's and each entry's own toString.
     */
    @Override
    public String toString() {
        return "UserDynamicBean{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
