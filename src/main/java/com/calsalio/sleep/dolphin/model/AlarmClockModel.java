package com.calsalio.sleep.dolphin.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The single stored alarm row (alarmId "singleid"): the sleep and wake-up alarm times, -1 when
 * unset, and whether the app is in the foreground (1) or not (0).
 */
@Table(name = "AlarmClockModel")
public class AlarmClockModel extends Model {
    public static final String SINGLE_ID = "singleid";

    @Column(name = "alarmId")
    private String alarmId = SINGLE_ID;
    @Column(name = "sleepHour")
    private int sleepHour = -1;
    @Column(name = "sleepMin")
    private int sleepMin = -1;
    @Column(name = "wakeupHour")
    private int wakeupHour = -1;
    @Column(name = "wakeupMin")
    private int wakeupMin = -1;
    @Column(name = "foreground")
    private int foreground;

    public AlarmClockModel() {
        super();
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public int getSleepHour() {
        return sleepHour;
    }

    public void setSleepHour(int sleepHour) {
        this.sleepHour = sleepHour;
    }

    public int getSleepMin() {
        return sleepMin;
    }

    public void setSleepMin(int sleepMin) {
        this.sleepMin = sleepMin;
    }

    public int getWakeupHour() {
        return wakeupHour;
    }

    public void setWakeupHour(int wakeupHour) {
        this.wakeupHour = wakeupHour;
    }

    public int getWakeupMin() {
        return wakeupMin;
    }

    public void setWakeupMin(int wakeupMin) {
        this.wakeupMin = wakeupMin;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }
}
