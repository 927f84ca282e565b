package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * An activity of the discover list: its cover, title and page url. Data types 6 and 7 are
 * activities that can be shared.
 */
public class BayActivityModel implements Type, Serializable {
    private int activityId;
    private String title;
    private String cover;
    private String url;
    private int dataType;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
