package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.sleep.dolphin.manager.AlarmClockManager;

/**
 * The work of the periodic sleep job: it schedules the bedtime and wake-up alarms again, in case
 * the system dropped them, when the alarm clock is on.
 */
public class SleepHelper {
    private final Context context;

    public SleepHelper(Context context) {
        this.context = context;
    }

    public void start() {
        AlarmClockManager.getInstance().restoreAlarms(context.getApplicationContext());
    }
}
