/*
 * Carries a report as six metrics: cough, breath rate, heart rate, snore, turn-over and apnea.
 * Each metric has an Analysis summary and a list of SleepChartModel points. The outer class only
 * stores and returns these twelve references, without computing or copying anything. Nothing ties
 * a metric's Analysis to its list, so either can be null while the other is set.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

public class DayReportTotalModel {
    /**
     * Any of these six may be null until set; the getters then return null, not an empty Analysis.
     */
    private Analysis coughAnalysis;
    private Analysis breathRateAnalysis;
    private Analysis heartRateAnalysis;
    private Analysis snoreAnalysis;
    private Analysis turnOverAnalysis;
    private Analysis apneaAnalysis;

    /**
     * Each list is kept by reference as passed to its setter, so edits to the caller's list show
     * through the getter.
     */
    private List<SleepChartModel> coughList;
    private List<SleepChartModel> breathRateList;
    private List<SleepChartModel> heartRateList;
    private List<SleepChartModel> snoreList;
    private List<SleepChartModel> turnOverList;
    private List<SleepChartModel> apneaList;

    public Analysis getCoughAnalysis() {
        return coughAnalysis;
    }

    public void setCoughAnalysis(Analysis coughAnalysis) {
        this.coughAnalysis = coughAnalysis;
    }

    public Analysis getBreathRateAnalysis() {
        return breathRateAnalysis;
    }

    public void setBreathRateAnalysis(Analysis breathRateAnalysis) {
        this.breathRateAnalysis = breathRateAnalysis;
    }

    public Analysis getHeartRateAnalysis() {
        return heartRateAnalysis;
    }

    public void setHeartRateAnalysis(Analysis heartRateAnalysis) {
        this.heartRateAnalysis = heartRateAnalysis;
    }

    public Analysis getSnoreAnalysis() {
        return snoreAnalysis;
    }

    public void setSnoreAnalysis(Analysis snoreAnalysis) {
        this.snoreAnalysis = snoreAnalysis;
    }

    public Analysis getTurnOverAnalysis() {
        return turnOverAnalysis;
    }

    public void setTurnOverAnalysis(Analysis turnOverAnalysis) {
        this.turnOverAnalysis = turnOverAnalysis;
    }

    public Analysis getApneaAnalysis() {
        return apneaAnalysis;
    }

    public void setApneaAnalysis(Analysis apneaAnalysis) {
        this.apneaAnalysis = apneaAnalysis;
    }

    public List<SleepChartModel> getCoughList() {
        return coughList;
    }

    public void setCoughList(List<SleepChartModel> coughList) {
        this.coughList = coughList;
    }

    public List<SleepChartModel> getBreathRateList() {
        return breathRateList;
    }

    public void setBreathRateList(List<SleepChartModel> breathRateList) {
        this.breathRateList = breathRateList;
    }

    public List<SleepChartModel> getHeartRateList() {
        return heartRateList;
    }

    public void setHeartRateList(List<SleepChartModel> heartRateList) {
        this.heartRateList = heartRateList;
    }

    public List<SleepChartModel> getSnoreList() {
        return snoreList;
    }

    public void setSnoreList(List<SleepChartModel> snoreList) {
        this.snoreList = snoreList;
    }

    public List<SleepChartModel> getTurnOverList() {
        return turnOverList;
    }

    public void setTurnOverList(List<SleepChartModel> turnOverList) {
        this.turnOverList = turnOverList;
    }

    public List<SleepChartModel> getApneaList() {
        return apneaList;
    }

    public void setApneaList(List<SleepChartModel> apneaList) {
        this.apneaList = apneaList;
    }

    /**
     * One chart point as a key and a value, both strings, so any numeric use needs parsing by the
     * caller. Because the two-argument constructor is the only one declared, plain Java code can't
     * build an empty point.
     */
    public static class SleepChartModel {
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

        /**
         * Stores both arguments as given, nulls included.
         */
        public SleepChartModel(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }


    /**
     * Summary for one metric, with an implicit no-argument constructor. Its fields are public and
     * also wrapped by getters and setters, so code may write them either way and both routes reach
     * the same field. Nothing checks values, for example that maxValue is at least minValue.
     */
    public static class Analysis {
        public int getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(int maxValue) {
            this.maxValue = maxValue;
        }

        public int getMinValue() {
            return minValue;
        }

        public void setMinValue(int minValue) {
            this.minValue = minValue;
        }

        public int getRangeFlag() {
            return rangeFlag;
        }

        public void setRangeFlag(int rangeFlag) {
            this.rangeFlag = rangeFlag;
        }

        public String getReferRange() {
            return referRange;
        }

        public void setReferRange(String referRange) {
            this.referRange = referRange;
        }

        public String getSuggest() {
            return suggest;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        public String getStatisticalData() {
            return statisticalData;
        }

        public void setStatisticalData(String statisticalData) {
            this.statisticalData = statisticalData;
        }

        public String getSleepAnalysisName() {
            return sleepAnalysisName;
        }

        public void setSleepAnalysisName(String sleepAnalysisName) {
            this.sleepAnalysisName = sleepAnalysisName;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * Ints default to 0 and strings to null, so a fresh Analysis reports a max and min of 0
         * and null texts.
         */
        public int maxValue;
        public int minValue;
        /**
         * A plain int; this class gives its values no meaning.
         */
        public int rangeFlag;
        public String referRange;
        public String suggest;
        public String statisticalData;
        public String sleepAnalysisName;
        public String tips;
    }
}
