/*
 * Plain holder for one photo-testing activity and one user's progress in it: activity flags, ids,
 * display texts and links, a reward list, and streak and timing figures. It has no Room or
 * serialization annotations and no logic, and every getter returns its field as stored, so the
 * values are only as consistent as whatever filled them. The boolean getters use the get prefix
 * rather than is, except isCurrentDayIsTest, which matters to any tool that maps properties by
 * accessor name.
 */
package com.calsalio.communitybase.bean;

import java.util.List;

public class TakePhotoActivityBean {
    /**
     * Unset booleans default to false, so a freshly built bean reads as neither started nor ended.
     */
    private boolean activityIsEnd;
    private boolean activitySwitch;
    private int activityId;
    /**
     * The reward list is stored and returned by reference without a copy, so a caller that
     * modifies the returned list changes this bean, and the list is null until it is set.
     */
    private List<RewardBean> rewardList;
    /**
     * int counters default to 0 when never set, and that cannot be told apart from a real zero.
     */
    private int activitySurplusDays;
    private boolean activityIsStart;
    private String userId;
    private String activityLinkUrl;
    private String activityWechat;
    private String activityImgUrl;
    private String activityDesc;
    /**
     * The three times are kept as long values, and this class applies no unit or conversion to
     * them.
     */
    private long maxDayFirstTestTime;
    private long latestTestTime;
    private long startTestTime;
    /**
     * The latest and maximum streak lengths are stored independently, and nothing here keeps
     * latest at or below max.
     */
    private int latestContinuityTestDays;
    private int maxContinuityTestDays;
    private boolean currentDayIsTest;

    private String communityId;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setActivityIsEnd(boolean activityIsEnd) {
        this.activityIsEnd = activityIsEnd;
    }

    public boolean getActivityIsEnd() {
        return activityIsEnd;
    }

    public void setActivitySwitch(boolean activitySwitch) {
        this.activitySwitch = activitySwitch;
    }

    public boolean getActivitySwitch() {
        return activitySwitch;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setRewardList(List<RewardBean> rewardList) {
        this.rewardList = rewardList;
    }

    public List<RewardBean> getRewardList() {
        return rewardList;
    }

    public void setActivitySurplusDays(int activitySurplusDays) {
        this.activitySurplusDays = activitySurplusDays;
    }

    public int getActivitySurplusDays() {
        return activitySurplusDays;
    }

    public void setActivityIsStart(boolean activityIsStart) {
        this.activityIsStart = activityIsStart;
    }

    public boolean getActivityIsStart() {
        return activityIsStart;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setActivityLinkUrl(String activityLinkUrl) {
        this.activityLinkUrl = activityLinkUrl;
    }

    public String getActivityLinkUrl() {
        return activityLinkUrl;
    }

    public void setActivityWechat(String activityWechat) {
        this.activityWechat = activityWechat;
    }

    public String getActivityWechat() {
        return activityWechat;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setMaxDayFirstTestTime(long maxDayFirstTestTime) {
        this.maxDayFirstTestTime = maxDayFirstTestTime;
    }

    public long getMaxDayFirstTestTime() {
        return maxDayFirstTestTime;
    }

    public void setLatestTestTime(long latestTestTime) {
        this.latestTestTime = latestTestTime;
    }

    public long getLatestTestTime() {
        return latestTestTime;
    }

    public void setStartTestTime(long startTestTime) {
        this.startTestTime = startTestTime;
    }

    public long getStartTestTime() {
        return startTestTime;
    }

    public void setLatestContinuityTestDays(int latestContinuityTestDays) {
        this.latestContinuityTestDays = latestContinuityTestDays;
    }

    public int getLatestContinuityTestDays() {
        return latestContinuityTestDays;
    }

    public void setMaxContinuityTestDays(int maxContinuityTestDays) {
        this.maxContinuityTestDays = maxContinuityTestDays;
    }

    public int getMaxContinuityTestDays() {
        return maxContinuityTestDays;
    }

    public void setCurrentDayIsTest(boolean currentDayIsTest) {
        this.currentDayIsTest = currentDayIsTest;
    }

    public boolean isCurrentDayIsTest() {
        return currentDayIsTest;
    }


}
