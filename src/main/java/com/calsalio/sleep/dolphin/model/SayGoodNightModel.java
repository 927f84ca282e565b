/*
 * Holds two plain int counters, currentTimes and leftTimes; both start at 0, and nothing links one
 * to the other.
 */
package com.calsalio.sleep.dolphin.model;

/**
 * @desc 说晚安剩余次数信息
 */

public class SayGoodNightModel {
    private int currentTimes;
    private int leftTimes;

    public int getCurrentTimes() {
        return currentTimes;
    }

    public int getLeftTimes() {
        return leftTimes;
    }

    public void setCurrentTimes(int currentTimes) {
        this.currentTimes = currentTimes;
    }

    public void setLeftTimes(int leftTimes) {
        this.leftTimes = leftTimes;
    }
}
