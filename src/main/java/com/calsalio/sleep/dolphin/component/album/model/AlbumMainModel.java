/*
 * Serializable holder for one page of album results: the albums in list and the paging details in
 * pager, which AlbumPresenter reads to tell a first page from a later one.
 */
package com.calsalio.sleep.dolphin.component.album.model;

import com.calsalio.sleep.dolphin.model.PagerModel;

import java.io.Serializable;
import java.util.List;

public class AlbumMainModel implements Serializable {

    private List<AlbumModel> list;
    private PagerModel pager;

    public AlbumMainModel() {
    }

    public List<AlbumModel> getList() {
        return list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setList(List<AlbumModel> list) {
        this.list = list;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }
}
