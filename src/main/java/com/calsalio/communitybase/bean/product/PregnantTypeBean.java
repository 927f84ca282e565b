/*
 * Holds a type id and name plus a list of PregnantPeriod entries, whose id and name fields match
 * those PregantInfoBean holds in flat form.
 */
package com.calsalio.communitybase.bean.product;

import java.util.List;

public class PregnantTypeBean {

    private long pregnantTypeId;
    private String pregnantTypeName;

    public List<PregnantPeriod> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(List<PregnantPeriod> periodList) {
        this.periodList = periodList;
    }

    /**
     * Java allows the field to be declared after its accessors; it stays null until setPeriodList
     * runs, and the setter keeps the caller's list reference, not a copy.
     */
    private List<PregnantPeriod> periodList;

    public long getPregnantTypeId() {
        return pregnantTypeId;
    }

    public void setPregnantTypeId(long pregnantTypeId) {
        this.pregnantTypeId = pregnantTypeId;
    }

    public String getPregnantTypeName() {
        return pregnantTypeName;
    }

    public void setPregnantTypeName(String pregnantTypeName) {
        this.pregnantTypeName = pregnantTypeName;
    }
}
