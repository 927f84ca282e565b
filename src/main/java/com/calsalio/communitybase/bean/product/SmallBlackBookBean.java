package com.calsalio.communitybase.bean.product;

import java.io.Serializable;

/**
 * A small black book entry shown on the product home page.
 */
public class SmallBlackBookBean implements Serializable {
    private long id;
    private String title;
    private String imgUrl;
    private String linkUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
