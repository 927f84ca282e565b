package com.calsalio.communitybase;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calsalio.sleep.dolphin.service.AlarmClockService;

/**
 * Starts the alarm clock service with the sleep and wake-up times as extras "0" and "1"; from
 * Android O on as a foreground service, since background starts are refused there.
 */
public class AlarmServiceCompat {

    /**
     * @param sleepTime  {hour, minute} of the bedtime alarm, or null to leave it
     * @param wakeupTime {hour, minute} of the wake-up alarm, or null to leave it
     */
    public static void start(Context context, int[] sleepTime, int[] wakeupTime) {
        Intent intent = new Intent(context, AlarmClockService.class);
        if (sleepTime != null) {
            intent.putExtra(String.valueOf(0), sleepTime);
        }
        if (wakeupTime != null) {
            intent.putExtra(String.valueOf(1), wakeupTime);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
