/*
 * Holds an activity id, a data type, a cover, a link and a title, with plain getters and setters
 * and a toString that prints all five fields.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field then stops earlier serialized copies from being read back.
 */
public class EggModel  implements Serializable {
    private int activityId;
    private int dataType;
    private String cover;
    private String url;
    private String title;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    /**
     * Quotes the three strings but not the two ints, so a null string prints as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "EggModel{"
                + "activityId="
                + activityId
                + ", dataType="
                + dataType
                + ", cover='"
                + cover
                + '\''
                + ", url='"
                + url
                + '\''
                + ", title='"
                + title
                + '\''
                + '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
