/*
 * Holds one entry of this event kind with the same name, time, icon, description, publish, display
 * area, creation and id fields as LotteryModel, plus three Object fields for applications,
 * statistics and levels. It extends BaseActivityModel and has no logic beyond getters, setters and
 * toString. Unlike the lottery sample, this sample shows empty arrays [] rather than null for the
 * Object fields, so callers should handle both an empty value and null.
 */
package com.calsalio.sleep.dolphin.model.banner;

public class LuckyModel extends BaseActivityModel {


    /**
     * infoId : 3
     * infoName : 幸运转盘
     * infoStartTime : 1507106831000
     * infoEndTime : 1510872909000
     * infoIcon : null
     * infoDesc : null
     * publishStatus : 1
     * publishTime : 1505556457000
     * displayArea : 1
     * createTime : 1509932457000
     * luckyApplications : []
     * luckyStatisticsList : []
     * luckyLevels : []
     */

    private String infoName;   //活动名称
    /**
     * Times are long: in the sample, infoEndTime minus infoStartTime is 3766078000, which is above
     * the int maximum of 2147483647. The sample createTime of 1509932457000 also falls after
     * infoStartTime, so no ordering between creation and start can be assumed.
     */
    private long infoStartTime; //开始时间
    private long infoEndTime;    //结束时间
    private String infoIcon;    //活动图标路径
    private String infoDesc;   //活动描述
    private int publishStatus;    //发布状态
    private long publishTime;   //发布时间
    private long createTime;   //创建时间
    private int infoId;
    /**
     * Uses the same int display code as LotteryModel's displayArea, declared here after infoId.
     */
    private int displayArea;   //展示端,1APP,3TV,4两种都支持
    /**
     * The three Object fields need an instanceof check and a cast before use.
     */
    private Object luckyApplications;   //查询幸运转盘详情时使用
    private Object luckyStatisticsList;
    private Object luckyLevels;

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public long getInfoStartTime() {
        return infoStartTime;
    }

    public void setInfoStartTime(long infoStartTime) {
        this.infoStartTime = infoStartTime;
    }

    public long getInfoEndTime() {
        return infoEndTime;
    }

    public void setInfoEndTime(long infoEndTime) {
        this.infoEndTime = infoEndTime;
    }

    public String getInfoIcon() {
        return infoIcon;
    }

    public void setInfoIcon(String infoIcon) {
        this.infoIcon = infoIcon;
    }

    public String getInfoDesc() {
        return infoDesc;
    }

    public void setInfoDesc(String infoDesc) {
        this.infoDesc = infoDesc;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public int getDisplayArea() {
        return displayArea;
    }

    public void setDisplayArea(int displayArea) {
        this.displayArea = displayArea;
    }

    public Object getLuckyApplications() {
        return luckyApplications;
    }

    public void setLuckyApplications(Object luckyApplications) {
        this.luckyApplications = luckyApplications;
    }

    public Object getLuckyStatisticsList() {
        return luckyStatisticsList;
    }

    public void setLuckyStatisticsList(Object luckyStatisticsList) {
        this.luckyStatisticsList = luckyStatisticsList;
    }

    public Object getLuckyLevels() {
        return luckyLevels;
    }

    public void setLuckyLevels(Object luckyLevels) {
        this.luckyLevels = luckyLevels;
    }

    @Override
    public String toString() {
        // Starts with infoId, whereas LotteryModel prints it near the end; an unset Object field
        // prints as the text null.
        return "LuckyModel{" +
                "infoId=" + infoId +
                ", infoName='" + infoName + '\'' +
                ", infoStartTime=" + infoStartTime +
                ", infoEndTime=" + infoEndTime +
                ", infoIcon='" + infoIcon + '\'' +
                ", infoDesc='" + infoDesc + '\'' +
                ", publishStatus=" + publishStatus +
                ", publishTime=" + publishTime +
                ", createTime=" + createTime +
                ", displayArea=" + displayArea +
                ", luckyApplications=" + luckyApplications +
                ", luckyStatisticsList=" + luckyStatisticsList +
                ", luckyLevels=" + luckyLevels +
                '}';
    }
}
