package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * 设置页分享 App 的内容
 */
public class ShareAppBean implements Serializable {

    private String title;
    private String description;
    private String url;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
