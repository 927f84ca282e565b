package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * A day of the sleep calendar that has a report; dataTime is its date, e.g. "2017-05-01".
 */
public class ReportCalendarModel implements Serializable {
    private String dataTime;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
}
