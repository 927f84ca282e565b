/*
 * Holds one activity banner entry: id, title, optional link, audience fields, picture path,
 * display area, publish status, several timestamps, and view and click counters. It extends the
 * empty BaseActivityModel, which it shares with LotteryModel and LuckyModel. There is no logic:
 * each getter returns its field and each setter overwrites it, with no check that startTime comes
 * before endTime.
 */
package com.calsalio.sleep.dolphin.model.banner;

//活动
public class ActivityModel extends BaseActivityModel{

    /**
     * activityId : 4f3e93d7b7b1484ba95fe15b0f9f0b45    --id
     * activityTitle : 92个美国频道，7X12小时不重复更新   --标题
     * activityLink : null    --跳转链接
     * applyType : 3
     * applySex : 1
     * applyRegion : null
     * pictureId : e5e2514b6df445fc99fbf9d5cf301ccd
     * picturePath : d139573560a046a5959e5e20e6cce40a.jpg  --图片路径
     * displayArea : 1
     * publishStatus : 1      --发布状态
     * publishTime : 1512188505000    --发布时间
     * startTime : 1512185335000   --开始时间
     * endTime : 1512342105000  --结束时间
     * createTime : 1512100500000   --创建时间
     * delFlag : 0
     * viewTimes : 0   --被浏览数
     * visiteTimes : 0  --被点击数
     */

    private String activityId;
    private String activityTitle;
    /**
     * The sample link is null, so check for null before following it.
     */
    private String activityLink;
    /**
     * applyType and applySex are Strings although the sample shows the bare numbers 3 and 1, so
     * compare them as text, for example "3".equals(getApplyType()).
     */
    private String applyType;
    private String applySex;
    /**
     * Typed Object and null in the sample, so any use needs an instanceof check and a cast.
     */
    private Object applyRegion;
    private String picturePath;
    private int displayArea;
    private int publishStatus;
    /**
     * Timestamps are long because the sample startTime of 1512185335000 is far above the int
     * maximum of 2147483647. In the sample, startTime is below publishTime (1512188505000), and
     * endTime minus startTime is 156770000, which shows no ordering between start and publish
     * times can be assumed.
     */
    private long publishTime;
    private long startTime;
    private long endTime;
    private long createTime;
    /**
     * delFlag is an int that is 0 in the sample; no method here filters entries by it.
     */
    private int delFlag;
    /**
     * viewTimes and visiteTimes are separate counters, both 0 in the sample, and nothing in this
     * class increments them.
     */
    private int viewTimes;
    private int visiteTimes;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityLink() {
        return activityLink;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public Object getApplyRegion() {
        return applyRegion;
    }

    public String getApplySex() {
        return applySex;
    }

    public String getApplyType() {
        return applyType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public int getDisplayArea() {
        return displayArea;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public int getVisiteTimes() {
        return visiteTimes;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityLink(String activityLink) {
        this.activityLink = activityLink;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setApplyRegion(Object applyRegion) {
        this.applyRegion = applyRegion;
    }

    public void setApplySex(String applySex) {
        this.applySex = applySex;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setDisplayArea(int displayArea) {
        this.displayArea = displayArea;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    public void setVisiteTimes(int visiteTimes) {
        this.visiteTimes = visiteTimes;
    }
}
