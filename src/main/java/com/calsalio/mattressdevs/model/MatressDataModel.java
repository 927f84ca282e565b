/*
 * Serializable holder for one sleep record: a date, a detection duration and day data, plus breath
 * rate, heart rate and turnover count, each as a SleepDetialEntity. Every SleepDetialEntity
 * carries max, min and average values, a SleepAnalysisVOEntity with range and advice fields, and a
 * list of ListHistoryEntity key/value points, so all three metrics share one shape. The classes
 * only store and return what they are given; nothing here checks or computes values.
 */
package com.calsalio.mattressdevs.model;

import java.io.Serializable;
import java.util.List;

public class MatressDataModel implements Serializable {
    /**
     * Only the outer class fixes its id; the nested classes get one computed from their structure,
     * so changing their fields changes that id and copies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These stay null until set; toString prints them as null rather than failing.
     */
    private SleepDetialEntity breathRate;
    private String            dateTime;
    private SleepDetialEntity heartRate;
    private SleepDetialEntity turnOverTimes;
    /**
     * A plain int that defaults to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int               detectionDuration;
    private String            dayData;

    public SleepDetialEntity getBreathRate() {
        return breathRate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public SleepDetialEntity getHeartRate() {
        return heartRate;
    }

    public SleepDetialEntity getTurnOverTimes() {
        return turnOverTimes;
    }

    public int getDetectionDuration() {
        return detectionDuration;
    }

    public String getDayData() {
        return dayData;
    }

    public void setBreathRate(SleepDetialEntity breathRate) {
        this.breathRate = breathRate;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setHeartRate(SleepDetialEntity heartRate) {
        this.heartRate = heartRate;
    }

    public void setTurnOverTimes(SleepDetialEntity turnOverTimes) {
        this.turnOverTimes = turnOverTimes;
    }

    public void setDetectionDuration(int detectionDuration) {
        this.detectionDuration = detectionDuration;
    }

    public void setDayData(String dayData) {
        this.dayData = dayData;
    }

    @Override
    public String toString() {
        // Nested entities print through their own toString, so one call dumps the whole tree
        // including every history point.
        return "MatressDataModel{" +
                "breathRate=" + breathRate +
                ", dateTime='" + dateTime + '\'' +
                ", heartRate=" + heartRate +
                ", turnOverTimes=" + turnOverTimes +
                ", detectionDuration=" + detectionDuration +
                ", dayData=" + dayData +
                '}';
    }

    /**
     * Range data for one metric; minValue and maxValue default to 0, so an unset range reads as 0
     * to 0.
     */
    public static class SleepAnalysisVOEntity implements Serializable {
        private String sleepAnalysisName;
        private int    minValue;
        private int    maxValue;
        /**
         * tips and suggest are typed Object, so any value can be stored and callers must check its
         * type before casting.
         */
        private Object tips;
        private Object suggest;
        private String referRange;
        private int    rangeFlag;

        public String getSleepAnalysisName() {
            return sleepAnalysisName;
        }

        public int getMinValue() {
            return minValue;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public Object getTips() {
            return tips;
        }

        public Object getSuggest() {
            return suggest;
        }

        public String getReferRange() {
            return referRange;
        }

        public int getRangeFlag() {
            return rangeFlag;
        }

        public void setSleepAnalysisName(String sleepAnalysisName) {
            this.sleepAnalysisName = sleepAnalysisName;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public void setTips(Object tips) {
            this.tips = tips;
        }

        public void setSuggest(Object suggest) {
            this.suggest = suggest;
        }

        public void setReferRange(String referRange) {
            this.referRange = referRange;
        }

        public void setRangeFlag(int rangeFlag) {
            this.rangeFlag = rangeFlag;
        }

        @Override
        public String toString() {
            return "SleepAnalysisVOEntity{" +
                    "sleepAnalysisName='" + sleepAnalysisName + '\'' +
                    ", minValue=" + minValue +
                    ", maxValue=" + maxValue +
                    ", tips=" + tips +
                    ", suggest=" + suggest +
                    ", referRange='" + referRange + '\'' +
                    ", rangeFlag=" + rangeFlag +
                    '}';
        }
    }

    /**
     * One key/value point of a metric's history, with both parts kept as strings.
     */
    public static class ListHistoryEntity implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // The printed label is ListEntity rather than the class name, so log searches must use
            // that text.
            return "ListEntity{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Summary of one metric: extremes and average as ints, an analysis block, and its history
     * points.
     */
    public static class SleepDetialEntity implements Serializable {
        private int maxValue;
        private int minValue;
        private String dateTime;
        private int avgValue;
        private SleepAnalysisVOEntity sleepAnalysisVO;
        /**
         * The list object must itself be Serializable at runtime, or serializing the owning
         * MatressDataModel fails with NotSerializableException.
         */
        private List<ListHistoryEntity> list;

        public int getMaxValue() {
            return maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public String getDateTime() {
            return dateTime;
        }

        public int getAvgValue() {
            return avgValue;
        }

        public SleepAnalysisVOEntity getSleepAnalysisVO() {
            return sleepAnalysisVO;
        }

        public List<ListHistoryEntity> getList() {
            return list;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setAvgValue(int avgValue) {
            this.avgValue = avgValue;
        }

        public void setSleepAnalysisVO(SleepAnalysisVOEntity sleepAnalysisVO) {
            this.sleepAnalysisVO = sleepAnalysisVO;
        }

        public void setList(List<ListHistoryEntity> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "SleepDetialEntity{" +
                    "maxValue=" + maxValue +
                    ", minValue=" + minValue +
                    ", dateTime='" + dateTime + '\'' +
                    ", avgValue=" + avgValue +
                    ", sleepAnalysisVO=" + sleepAnalysisVO +
                    ", list=" + list +
                    '}';
        }
    }
}
