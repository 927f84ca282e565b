/*
 * Pairs a PagerModel with a list of AudioVideoModel items. It extends no base class, and both
 * fields stay null until set.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

public class AudioVideoMainModel {

    private PagerModel pager;
    private List<AudioVideoModel> list;

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

    public List<AudioVideoModel> getList() {
        return list;
    }

    public void setList(List<AudioVideoModel> list) {
        this.list = list;
    }


}
