package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;
import java.util.List;

/**
 * Sleep report of one night: the sleep stages over time and the totals. Durations are whole
 * minutes as text; rates are per minute.
 */
public class DayReportDataModel implements Serializable {
    private String dataTime;
    private String deepSleepDuration;
    private String lightSleepDuration;
    private String wakeDuration;
    private String heartRate;
    private String breathRate;
    private String turnOverTimes;
    private List<SleepStatusitem> sleepStatusList;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(String deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public String getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(String lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public String getWakeDuration() {
        return wakeDuration;
    }

    public void setWakeDuration(String wakeDuration) {
        this.wakeDuration = wakeDuration;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(String breathRate) {
        this.breathRate = breathRate;
    }

    public String getTurnOverTimes() {
        return turnOverTimes;
    }

    public void setTurnOverTimes(String turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public List<SleepStatusitem> getSleepStatusList() {
        return sleepStatusList;
    }

    public void setSleepStatusList(List<SleepStatusitem> sleepStatusList) {
        this.sleepStatusList = sleepStatusList;
    }

    /**
     * One stage of the night from startTime on: status is the stage (awake, light, deep) and
     * grade its depth.
     */
    public static class SleepStatusitem implements Serializable {
        private String startTime;
        private int status;
        private int grade;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
}
