/*
 * Plain pairing of a period id with its name; the id defaults to 0 and the name to null until set,
 * and nothing is validated.
 */
package com.calsalio.communitybase.bean.product;

public class PregnantPeriod {

    private long pregnantPeriodId;
    private String periodName;

    public long getPregnantPeriodId() {
        return pregnantPeriodId;
    }

    public void setPregnantPeriodId(long pregnantPeriodId) {
        this.pregnantPeriodId = pregnantPeriodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }
}
