/*
 * Holds share data: an info id plus a title, content, icon and creation time as strings, with
 * plain getters and setters and no checks.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the derived one and breaks
 * reading earlier serialized copies.
 */
public class EggShareModel  implements Serializable{
    private int infoId;
    private String shareTitle;
    private String shareContent;
    private String shareIcon;
    /**
     * Kept as a String, so no date format is parsed or enforced here.
     */
    private String createTime;

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
