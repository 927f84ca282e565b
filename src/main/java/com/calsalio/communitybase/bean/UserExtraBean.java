/*
 * Plain holder for one label record: app id, label id and name, a deletion status, and creation
 * and update times, with a toString that lists all six fields.
 */
package com.calsalio.communitybase.bean;

public class UserExtraBean {
    /**
     * delStatus is a String rather than a boolean, so callers must compare it against the exact
     * text the data uses.
     */
    private String delStatus;
    private String updateTime;
    private String createTime;

    /**
     * appId is an int that defaults to 0 when unset, while labelId is a String that stays null
     * until set.
     */
    private int appId;
    private String labelName;
    private String labelId;

    public int getAppId() {
        return appId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDelStatus() {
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

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelStatus(String delStatus) {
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

    @Override
    public String toString() {
        return "UserExtraBean{" +
                "delStatus='" + delStatus + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", appId=" + appId +
                ", labelName='" + labelName + '\'' +
                ", labelId='" + labelId + '\'' +
                '}';
    }
}
