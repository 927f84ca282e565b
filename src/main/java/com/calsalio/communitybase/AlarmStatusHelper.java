package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.sleep.dolphin.manager.AlarmClockManager;

/**
 * Stores whether the alarm clock is on: status 1 is on, anything else off.
 */
public class AlarmStatusHelper {
    public static final int STATUS_OPEN = 1;

    public static void update(Context context, int status) {
        AlarmClockManager.getInstance().setAlarmOpen(context, status == STATUS_OPEN);
    }
}
