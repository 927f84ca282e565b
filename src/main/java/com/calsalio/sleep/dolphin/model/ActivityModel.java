/*
 * Holds the data for one activity pop-up: an icon, id and name as strings, plus a display time, a
 * jump link and a window flag. Each field is reached only through its getter and setter, and
 * nothing is checked or derived.
 */
package com.calsalio.sleep.dolphin.model;

public class ActivityModel {
    private String activityIcon;
    private String activityId;
    private String activityName;
    /**
     * A plain int, so an unset value reads as 0; this class fixes no unit for it.
     */
    private int showTime;  //活动弹窗显示时间
    private String skipUrl; //跳转的链接
    /**
     * Defaults to 0 until set, and the class gives no meaning to particular values.
     */
    private int windowFlag; //弹框修改标志

    public String getActivityIcon() {
        return activityIcon;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public int getWindowFlag() {
        return windowFlag;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public void setWindowFlag(int windowFlag) {
        this.windowFlag = windowFlag;
    }
}
