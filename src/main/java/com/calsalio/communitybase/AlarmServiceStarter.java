package com.calsalio.communitybase;

import android.content.Context;

/**
 * Starts the alarm clock service from a broadcast; see AlarmServiceCompat.
 */
public class AlarmServiceStarter {

    public static void start(Context context, int[] sleepTime, int[] wakeupTime) {
        AlarmServiceCompat.start(context, sleepTime, wakeupTime);
    }
}
