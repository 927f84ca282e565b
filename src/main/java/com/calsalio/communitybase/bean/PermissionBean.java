/*
 * Holds one permission record: id, name, description, a type, a duration, the app id, a delete
 * status kept as a String, and create and update times. The three int constants, 1 to 3, name the
 * states normal, blacklist and banned. Calling code can compare perType with them, but the class
 * itself never uses them.
 */
package com.calsalio.communitybase.bean;

public class PermissionBean {

    //正常
    public static final int PERMISSION_NORMAL = 1;
    //黑名单
    public static final int PERMISSION_BLACKLIST = 2;
    //禁言
    public static final int PERMISSION_BANNED = 3;

    private String perId;
    private String perName;
    private String perDesc;
    /**
     * Any int is stored, not only 1, 2 or 3; nothing here checks perType against the constants.
     */
    private int perType;
    /**
     * A plain int with no unit stated or enforced. It is 0 when unset.
     */
    private int duration;
    private String appId;
    /**
     * A String here, unlike the int delStatus in FeedBean and LabelBean.
     */
    private String delStatus;
    private String createTime;
    private String updateTime;

    public String getAppId() {
        return appId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDelStatus() {
        return delStatus;
    }

    public int getDuration() {
        return duration;
    }

    public String getPerDesc() {
        return perDesc;
    }

    public String getPerId() {
        return perId;
    }

    public String getPerName() {
        return perName;
    }

    public int getPerType() {
        return perType;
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

    public void setDelStatus(String delStatus) {
        this.delStatus = delStatus;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPerDesc(String perDesc) {
        this.perDesc = perDesc;
    }

    public void setPerId(String perId) {
        this.perId = perId;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }

    public void setPerType(int perType) {
        this.perType = perType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints the nine instance fields in declaration order, with string values in quotes. The
     * static constants are not included.
     */
    @Override
    public String toString() {
        return "PermissionBean{"
            + "perId='"
            + perId
            + '\''
            + ", perName='"
            + perName
            + '\''
            + ", perDesc='"
            + perDesc
            + '\''
            + ", perType="
            + perType
            + ", duration="
            + duration
            + ", appId='"
            + appId
            + '\''
            + ", delStatus='"
            + delStatus
            + '\''
            + ", createTime='"
            + createTime
            + '\''
            + ", updateTime='"
            + updateTime
            + '\''
            + '}';
    }
}
