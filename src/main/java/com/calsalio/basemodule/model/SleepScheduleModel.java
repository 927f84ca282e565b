package com.calsalio.basemodule.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's sleep plan from the server: the planned fall-asleep and get-up times, the banner
 * text and the record of each day of the challenge.
 */
public class SleepScheduleModel implements Serializable {

    /**
     * 计划入睡时间，如 "23:00"
     */
    private String fallSleepPlan;
    /**
     * 计划起床时间，如 "07:00"
     */
    private String getUpPlan;
    private String copywriterContent;
    private List<TimeList> sleepTimeList;

    public String getFallSleepPlan() {
        return fallSleepPlan;
    }

    public void setFallSleepPlan(String fallSleepPlan) {
        this.fallSleepPlan = fallSleepPlan;
    }

    public String getGetUpPlan() {
        return getUpPlan;
    }

    public void setGetUpPlan(String getUpPlan) {
        this.getUpPlan = getUpPlan;
    }

    public String getCopywriterContent() {
        return copywriterContent;
    }

    public void setCopywriterContent(String copywriterContent) {
        this.copywriterContent = copywriterContent;
    }

    public List<TimeList> getSleepTimeList() {
        return sleepTimeList;
    }

    public void setSleepTimeList(List<TimeList> sleepTimeList) {
        this.sleepTimeList = sleepTimeList;
    }

    @Override
    public String toString() {
        return "SleepScheduleModel{" +
                "fallSleepPlan='" + fallSleepPlan + '\'' +
                ", getUpPlan='" + getUpPlan + '\'' +
                ", copywriterContent='" + copywriterContent + '\'' +
                ", sleepTimeList=" + sleepTimeList +
                '}';
    }

    /**
     * One day of the plan.
     */
    public static class TimeList implements Serializable {
        /**
         * 日期 yyyy-MM-dd
         */
        private String dataTime;
        private String fallSleepTime;
        private String getUpTime;
        /**
         * 打卡时间点
         */
        private String pointTimes;
        /**
         * "1" 完成，"2" 未完成，"3" 进行中
         */
        private String status;

        public String getDataTime() {
            return dataTime;
        }

        public void setDataTime(String dataTime) {
            this.dataTime = dataTime;
        }

        public String getFallSleepTime() {
            return fallSleepTime;
        }

        public void setFallSleepTime(String fallSleepTime) {
            this.fallSleepTime = fallSleepTime;
        }

        public String getGetUpTime() {
            return getUpTime;
        }

        public void setGetUpTime(String getUpTime) {
            this.getUpTime = getUpTime;
        }

        public String getPointTimes() {
            return pointTimes;
        }

        public void setPointTimes(String pointTimes) {
            this.pointTimes = pointTimes;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "TimeList{" +
                    "dataTime='" + dataTime + '\'' +
                    ", fallSleepTime='" + fallSleepTime + '\'' +
                    ", getUpTime='" + getUpTime + '\'' +
                    ", pointTimes='" + pointTimes + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
