/*
 * Mutable holder with no logic: each getter returns the field as last set, and unset fields keep
 * Java defaults. The ids and currentTime default to 0, and the names and pregnantUpdateTime
 * default to null.
 */
package com.calsalio.communitybase.bean.product;

public class PregantInfoBean {

    private long pregnantTypeId;
    private String pregnantTypeName;
    private long pregnantPeriodId;
    private String periodName;
    /**
     * This is a boxed Long, unlike currentTime, so it can be null; unboxing a null into a
     * primitive, as in long t = getPregnantUpdateTime(), throws NullPointerException.
     */
    private Long pregnantUpdateTime;
    private long currentTime;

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

    public Long getPregnantUpdateTime() {
        return pregnantUpdateTime;
    }

    public void setPregnantUpdateTime(Long pregnantUpdateTime) {
        this.pregnantUpdateTime = pregnantUpdateTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
