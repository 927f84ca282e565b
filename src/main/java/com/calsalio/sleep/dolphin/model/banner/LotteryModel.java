/*
 * Holds one lottery event entry: name, start and end times, optional icon and description, publish
 * state, display area, creation time, an int id and three Object detail fields. It extends
 * BaseActivityModel and matches LuckyModel field for field except for those three Object fields.
 * Getters and setters are plain, and toString prints every field for logging.
 */
package com.calsalio.sleep.dolphin.model.banner;

public class LotteryModel extends BaseActivityModel {

    /**
     * infoId : 3
     * infoName : 鼾声检测大乐透
     * infoStartTime : 1511337066000
     * infoEndTime : 1515370666000
     * infoIcon : null
     * infoDesc : null
     * publishStatus : 1
     * publishTime : 1505556457000
     * displayArea : 1
     * createTime : 1509932457000
     * lotteryApplications : null
     * lotteryStatisticsList : null
     * lotteryGifts : null
     */

    private String infoName;               //活动名称
    /**
     * Times are long: the sample infoEndTime of 1515370666000 exceeds the int range, and
     * infoEndTime minus infoStartTime there is 4033600000, so a duration computed from them must
     * stay long, because cast to int it would overflow.
     */
    private long infoStartTime;        //活动开始时间
    private long infoEndTime;          //活动结束时间
    /**
     * infoIcon and infoDesc are both null in the sample, so display code needs a fallback for
     * each.
     */
    private String infoIcon;           //活动图标路径
    private String infoDesc;           //活动描述
    private int publishStatus;         //发布状态
    private long publishTime;          //发布时间
    /**
     * An int code, so a test such as displayArea == 1 || displayArea == 4 selects the entries
     * shown on the app.
     */
    private int displayArea;           //展示端,1APP,3TV,4两种都支持
    private long createTime;           //创建时间
    /**
     * infoId is an int here while ActivityModel keeps its id as a String, so ids from the two
     * types cannot be compared directly.
     */
    private int infoId;
    /**
     * The detail fields are typed Object and null in the sample, so reading them needs an
     * instanceof check and a cast.
     */
    private Object lotteryApplications;  //摇一摇报名的 详情对象
    private Object lotteryStatisticsList; // 统计信息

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

    public int getDisplayArea() {
        return displayArea;
    }

    public void setDisplayArea(int displayArea) {
        this.displayArea = displayArea;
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

    public Object getLotteryApplications() {
        return lotteryApplications;
    }

    public void setLotteryApplications(Object lotteryApplications) {
        this.lotteryApplications = lotteryApplications;
    }

    public Object getLotteryStatisticsList() {
        return lotteryStatisticsList;
    }

    public void setLotteryStatisticsList(Object lotteryStatisticsList) {
        this.lotteryStatisticsList = lotteryStatisticsList;
    }

    public Object getLotteryGifts() {
        return lotteryGifts;
    }

    /**
     * Declared below its getter, which makes no difference in Java because field order does not
     * affect access.
     */
    private Object lotteryGifts;

    public void setLotteryGifts(Object lotteryGifts) {
        this.lotteryGifts = lotteryGifts;
    }

    @Override
    public String toString() {
        // Prints displayArea before publishStatus and lotteryGifts before lotteryStatisticsList,
        // both unlike the declaration order; an unset Object field prints as the text null.
        return "LotteryModel{" +
                "infoName='" + infoName + '\'' +
                ", infoStartTime=" + infoStartTime +
                ", infoEndTime=" + infoEndTime +
                ", infoIcon='" + infoIcon + '\'' +
                ", infoDesc='" + infoDesc + '\'' +
                ", displayArea=" + displayArea +
                ", publishStatus=" + publishStatus +
                ", publishTime=" + publishTime +
                ", createTime=" + createTime +
                ", infoId=" + infoId +
                ", lotteryApplications=" + lotteryApplications +
                ", lotteryGifts=" + lotteryGifts +
                ", lotteryStatisticsList=" + lotteryStatisticsList +
                '}';
    }
}
