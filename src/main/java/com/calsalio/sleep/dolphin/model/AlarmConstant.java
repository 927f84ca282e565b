/*
 * Gathers shared string keys, action names and three int flags for the alarm and sleep-reminder
 * code, all as public static final constants.
 */
package com.calsalio.sleep.dolphin.model;

public class AlarmConstant {
    /**
     * These are compile-time constants, so Java inlines them into each caller. Changing a value
     * means rebuilding every class that uses it, and code that writes a value and code that reads
     * it back must use the same constant.
     */
    public static final String S_OPEN_ALARMCLOCK = "isAlarmClockOpen";
    public static final String S_ALARMCLOCK_HOUR = "alarmClock_hour";
    public static final String S_ALARMCLOCK_MIN = "alarmClock_min";
    public static final String S_ALARMCLOCK_FLAG = "alarmClock_flag";
    public static final String S_SET_CLOCK = "hasSetClock";
    public static final String S_ALARMACTION = "com.calsalio.sleep.dolphin.alarmReciver";
    public static final String S_ALARMACTION_SLEEPINF = "com.calsalio.sleep.dolphin.alarmReciver.sleeping";

    public static final String FIRSTSETALARM= "firstsetalarm";
    public static final String CANCELALARM = "cancel_alarm";
    public static final String SETALLALARM = "setalarmall";
    public static final String FORGROUND = "forground";
    public static final String DIALOGACTION = "com.calsalio.sleep.dolphin.dialog";
    public static final String FIRSTCOMEIN = "notfirstcomein";
    public static final String FIRSTCOMEINALARMACT = "notfirstcomein_alarmact";


    //tip睡眠：wake:1 sleep:0 twelve:2

    public static final int WAKEUPFLAG =1;

    /**
     * The three flags are 0, 1 and 2, all distinct, so a single int can pick one of them in a
     * switch.
     */
    public static final int SLEEPFLAG =0;

    public static final int TWELVEFLAG =2;

    public static final String TWELVEACTION ="com.calsalio.sleep.dolphin,twelve";

    public static final String CLICKACTION ="com.calsalio.sleep.dolphin.notificationclick";

    public static final String CANCLEACTION ="com.calsalio.sleep.dolphin.notificationcancle";
}
