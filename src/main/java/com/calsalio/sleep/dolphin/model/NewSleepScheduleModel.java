/*
 * Home sleep-plan state: whether the user is in a plan, the SleepScheduleModel for it, and an int
 * status for today. The class is Serializable. Java serialization also writes sleepScheduleModel,
 * so that type must be serializable whenever the field is non-null.
 */
package com.calsalio.sleep.dolphin.model;

import com.calsalio.basemodule.model.SleepScheduleModel;

import java.io.Serializable;

/**
 * 新的睡眠计划
 */
public class NewSleepScheduleModel implements Serializable {
    private boolean isInPlan;
    private SleepScheduleModel sleepScheduleModel;
    /**
     * The name is spelled todayStutus in the field and both accessors. No constants in this class
     * define its values.
     */
    private int todayStutus;

    public SleepScheduleModel getSleepScheduleModel() {
        return sleepScheduleModel;
    }

    public int getTodayStutus() {
        return todayStutus;
    }

    public boolean isInPlan() {
        return isInPlan;
    }

    public void setInPlan(boolean inPlan) {
        isInPlan = inPlan;
    }

    public void setSleepScheduleModel(SleepScheduleModel sleepScheduleModel) {
        this.sleepScheduleModel = sleepScheduleModel;
    }

    public void setTodayStutus(int todayStutus) {
        this.todayStutus = todayStutus;
    }

    @Override
    public String toString() {
        return "NewSleepScheduleModel{" +
                "isInPlan=" + isInPlan +
                ", sleepScheduleModel=" + sleepScheduleModel +
                ", todayStutus=" + todayStutus +
                '}';
    }
}
