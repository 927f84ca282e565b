/*
 * Holds one reward entry: an int reward id and activity id, a number of test days, and a text
 * description. It has nothing beyond accessors and a toString.
 */
package com.calsalio.communitybase.bean;

public class RewardBean {

    private int rewardId;
    private String rewardDesc;
    private int activityId;
    private int testDays;

    public int getActivityId() {
        return activityId;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public int getRewardId() {
        return rewardId;
    }

    public int getTestDays() {
        return testDays;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public void setTestDays(int testDays) {
        this.testDays = testDays;
    }

    /**
     * The printed label is RewardList rather than the class name. rewardDesc comes last even
     * though it is the second field declared.
     */
    @Override
    public String toString() {
        return "RewardList{" +
            "rewardId=" +
            rewardId +
            ", activityId=" +
            activityId +
            ", testDays=" +
            testDays +
            ", rewardDesc='" +
            rewardDesc + '\'' +
            '}';
    }
}
