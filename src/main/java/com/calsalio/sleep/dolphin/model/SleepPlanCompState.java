/*
 * Holds four ints, status, point, lastDay and totalDays, through plain accessors. Nothing checks
 * that lastDay stays within totalDays or that status is 0 or 1.
 */
package com.calsalio.sleep.dolphin.model;

public class SleepPlanCompState {

    /**
     * status : 0
     * point : 100
     * lastDay : 9
     * totalDays : 50
     */

    private int status;//0睡眠计划未领取初始状态，1完成睡眠计划领取积分初始状态
    private int point;
    private int lastDay;
    private int totalDays;

    public int getLastDay() {
        return lastDay;
    }

    public int getPoint() {
        return point;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setLastDay(int lastDay) {
        this.lastDay = lastDay;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }
}
