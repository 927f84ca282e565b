/*
 * Serializable holder for mattress data stamped with a dataTime string: a list of WifiItemEntity,
 * each with a date, duration, code, name and three WifiAnalysisEntity blocks for breath, heart and
 * turnover. Each analysis block has max, min and average, a WifiSummaryEntity with rank, level,
 * label, unit, range, tip and total, and a list of key/value entries. Everything is plain get/set
 * storage with no checks or conversions, and the nesting mirrors MatressDataModel with different
 * field names.
 */
package com.calsalio.mattressdevs.model.wifimatress;

import java.io.Serializable;
import java.util.List;

/**
 * No class here declares a serialVersionUID, so each one's id is computed from its structure and
 * any field change breaks reading copies serialized before it.
 */
public class MatressWifiDataModel implements Serializable {

    private String dataTime;
    /**
     * Null until set, so callers iterating it must check first.
     */
    private List<WifiItemEntity> dataMattress;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public List<WifiItemEntity> getDataMattress() {
        return dataMattress;
    }

    public void setDataMattress(List<WifiItemEntity> dataMattress) {
        this.dataMattress = dataMattress;
    }

    /**
     * One item of dataMattress; int fields default to 0 and object fields to null when unset, and
     * getters return exactly what the setters stored.
     */
    public static class WifiItemEntity implements Serializable {
        private String date;
        private int duration;
        private int code;
        private String name;
        private WifiAnalysisEntity breathAnalysis;
        private WifiAnalysisEntity heartAnalysis;
        /**
         * The three analyses share the WifiAnalysisEntity type, so they are read the same way.
         */
        private WifiAnalysisEntity turnAnalysis;

        public void setCode(int code) {
            this.code = code;
        }

        public void setHeartAnalysis(WifiAnalysisEntity heartAnalysis) {
            this.heartAnalysis = heartAnalysis;
        }

        public WifiAnalysisEntity getHeartAnalysis() {

            return heartAnalysis;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public int getDuration() {
            return duration;
        }

        public WifiAnalysisEntity getBreathAnalysis() {
            return breathAnalysis;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public void setBreathAnalysis(WifiAnalysisEntity breathAnalysis) {
            this.breathAnalysis = breathAnalysis;
        }

        public WifiAnalysisEntity getTurnAnalysis() {
            return turnAnalysis;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setTurnAnalysis(WifiAnalysisEntity turnAnalysis) {
            this.turnAnalysis = turnAnalysis;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    public static class WifiAnalysisEntity implements Serializable {
        private WifiSummaryEntity summary;
        private String name;
        private int max;
        private int min;
        private int avg;
        /**
         * Uses this file's own ListHistoryEntity, not the one nested in MatressDataModel, so lists
         * from the two models cannot be assigned to each other.
         */
        private List<ListHistoryEntity> entries;

        public int getAvg() {
            return avg;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public WifiSummaryEntity getSummary() {
            return summary;
        }

        public void setAvg(int avg) {
            this.avg = avg;
        }

        public String getName() {
            return name;
        }

        public List<ListHistoryEntity> getEntries() {
            return entries;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSummary(WifiSummaryEntity summary) {
            this.summary = summary;
        }

        public void setEntries(List<ListHistoryEntity> entries) {
            this.entries = entries;
        }
    }

    public static class WifiSummaryEntity implements Serializable {
        private int rank;
        private String tip;
        private int level;
        private String label;
        private String unit;
        /**
         * Typed Object, so any value can be stored and callers must check its type before casting.
         */
        private Object extra;
        private String range;
        private int total;

        public int getLevel() {
            return level;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getLabel() {
            return label;
        }

        public Object getExtra() {
            return extra;
        }

        public String getRange() {
            return range;
        }

        public String getTip() {
            return tip;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getTotal() {
            return total;
        }

        public int getRank() {
            return rank;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }


    /**
     * Same fields and toString as MatressDataModel.ListHistoryEntity but a separate type; its
     * toString also prints the label ListEntity.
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
            return "ListEntity{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
