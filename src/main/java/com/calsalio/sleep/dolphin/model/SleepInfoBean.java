/*
 * Carries one sleep record: an int sleepDuration, a sleepTimes string that in the sample holds a
 * date and a from~to time range, and a score. The score is kept as a String even though the sample
 * value is numeric, so callers must parse it themselves.
 */
package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

public class SleepInfoBean implements Serializable {

    /**
     * sleepDuration : 504
     * sleepTimes : 11-01 03:30~07:00
     * sleepSocre : 96
     */

    private int sleepDuration;
    private String sleepTimes;
    private String sleepSocre;

    public int getSleepDuration() {
        return sleepDuration;
    }

    public String getSleepSocre() {
        return sleepSocre;
    }

    public String getSleepTimes() {
        return sleepTimes;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSleepSocre(String sleepSocre) {
        this.sleepSocre = sleepSocre;
    }

    public void setSleepTimes(String sleepTimes) {
        this.sleepTimes = sleepTimes;
    }

    @Override
    public String toString() {
        return "SleepInfoBean{" +
                "sleepDuration=" + sleepDuration +
                ", sleepTimes='" + sleepTimes + '\'' +
                ", sleepSocre='" + sleepSocre + '\'' +
                '}';
    }
}
