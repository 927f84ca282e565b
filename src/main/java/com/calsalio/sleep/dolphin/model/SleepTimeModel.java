/*
 * Holds sleepDuration and sleepNum as strings plus an int planStatus; ReportSummaryModel carries
 * one of these as its sleepTime.
 */
package com.calsalio.sleep.dolphin.model;

public class SleepTimeModel {
    private String sleepDuration;
    private String sleepNum;
    /**
     * The explicit 0 is the same as the int default, so a new object reports planStatus 0 without
     * any constructor.
     */
    private int planStatus = 0;

    public int getPlanStatus() {
        return planStatus;
    }

    public String getSleepDuration() {
        return sleepDuration;
    }

    public String getSleepNum() {
        return sleepNum;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public void setSleepDuration(String sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSleepNum(String sleepNum) {
        this.sleepNum = sleepNum;
    }
}
