/*
 * Holds one label record: its id, display name, owning app id, a delete status, and create and
 * update times. It has plain accessors and no logic.
 */
package com.calsalio.communitybase.bean;

public class LabelBean {

    private String labelId;
    private String labelName;
    private String appId;
    /**
     * Kept as an int here, while PermissionBean stores its delStatus as a String. The two can't be
     * compared without converting one of them.
     */
    private int delStatus;
    /**
     * The times are opaque strings; nothing here parses or orders them.
     */
    private String createTime;
    private String updateTime;

    public String getAppId() {
        return appId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
