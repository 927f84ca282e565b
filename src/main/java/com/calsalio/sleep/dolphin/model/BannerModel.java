package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * One operation banner of the night society: what it opens (operateType 2 the red share page,
 * 4 the web page at url), its picture and how many seconds it stays before the next turns in.
 */
public class BannerModel implements Serializable {
    private int operateId;
    private int operateType;
    private String title;
    private String url;
    private String imageUrl;
    private int stayTime;

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStayTime() {
        return stayTime;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }
}
