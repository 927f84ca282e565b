/*
 * One calendar day cell: extends the schedule's TimeList with localDate, the string plans are
 * matched against, and localDay, the day number shown, which stays null on blank leading cells.
 */
package com.calsalio.sleepplanmodule.model;

import com.calsalio.basemodule.model.SleepScheduleModel;

public class SleepPlanModel extends SleepScheduleModel.TimeList {

    private String  localDate;

    private String  localDay;

    public String getLocalDate() {
        return localDate;
    }

    public String getLocalDay() {
        return localDay;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }

    public void setLocalDay(String localDay) {
        this.localDay = localDay;
    }

    /**
     * Prints the local fields, then the parent's string after a "====" separator.
     */
    @Override
    public String toString() {
        return "SleepPlanModel{" +
                "localDay='" + localDay + '\'' +
                ", localDate='" + localDate + '\'' + "====" +
                super.toString() +
                "}";
    }
}
