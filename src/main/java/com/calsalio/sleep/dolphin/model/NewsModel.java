package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * One news item of the night society list: title, picture, page and publishing time.
 */
public class NewsModel implements Serializable {
    private int newsId;
    private String title;
    private String imageUrl;
    private String url;
    private String createTime;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
