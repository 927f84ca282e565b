/*
 * Bundles one report summary: a dataTime string, a SleepTimeModel, a DayReportDataModel grade
 * report and a list of UserLabelModel labels. The fields are set and read only through plain
 * accessors. Nothing is computed, validated or copied, so setUserLabelList stores the caller's own
 * list.
 */
package com.calsalio.sleep.dolphin.model;

import java.util.List;

public class ReportSummaryModel {
    private String dataTime;

    private SleepTimeModel sleepTime;

    private DayReportDataModel summaryDayGradeReport;

    private List<UserLabelModel> userLabelList;


    public String getDataTime() {
        return dataTime;
    }

    public SleepTimeModel getSleepTime() {
        return sleepTime;
    }

    public DayReportDataModel getSummaryDayGradeReport() {
        return summaryDayGradeReport;
    }

    public List<UserLabelModel> getUserLabelList() {
        return userLabelList;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public void setSleepTime(SleepTimeModel sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setSummaryDayGradeReport(DayReportDataModel summaryDayGradeReport) {
        this.summaryDayGradeReport = summaryDayGradeReport;
    }

    public void setUserLabelList(List<UserLabelModel> userLabelList) {
        this.userLabelList = userLabelList;
    }
}
