package com.calsalio.communitybase;

import android.content.Context;

/**
 * Hands newly set alarm times to the alarm clock service; see AlarmServiceCompat.
 */
public class AlarmClockScheduler {

    public static void start(Context context, int[] sleepTime, int[] wakeupTime) {
        AlarmServiceCompat.start(context, sleepTime, wakeupTime);
    }
}
