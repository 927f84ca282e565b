/*
 * Schedules a wake-up alarm that fires a broadcast to the sleeping receiver at a given hour and
 * minute. The lazily created singleton holds no state. setAlarm first moves the date forward a day
 * when today's time has already passed, then hands an exact RTC_WAKEUP alarm to AlarmManager.
 */
package com.calsalio.sleep.dolphin.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calsalio.log.Logc;

import java.util.Calendar;

/**
 * Description :闹钟管理模块
 */

public class AlarmClockManager2 {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AlarmClockManager2 instance;
    private static String TAG = "SleepingAlarmClockManager";

    private AlarmClockManager2() {

    }

    public static AlarmClockManager2 getInstance() {
        if (instance == null) {
            synchronized (AlarmClockManager2.class) {
                if (instance == null) {
                    instance = new AlarmClockManager2();
                }
            }
        }

        return instance;
    }

    /**
     * 设置闹钟
     *
     * @param context
     * @param time        设置时间
     * @param alarmNumber 闹钟编号
     */
    public void setAlarm(Context context, int[] time, int alarmNumber) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar curCalendar = Calendar.getInstance();
        // This must run before the hour and minute are overwritten, because it compares the
        // current time with the target. time[0] is the hour (0–23) and time[1] the minute, so the
        // array needs at least two entries.
        adjustToNextDay(curCalendar, time, alarmNumber);
        curCalendar.set(Calendar.HOUR_OF_DAY, time[0]);
        curCalendar.set(Calendar.MINUTE, time[1]);
        curCalendar.set(Calendar.SECOND, 0);


        Intent intent = new Intent();
        intent.setAction("com.calsalio.sleep.dolphin.alarmReciver.sleeping");
        intent.setClassName(context, "com.calsalio.sleep.dolphin.reciver.SleepingReciver");
        intent.putExtra("alarmClock_hour", time[0]);
        intent.putExtra("alarmClock_min", time[1]);
        intent.putExtra("alarmClock_flag", alarmNumber);

        // The alarm number is used as the request code, so setting an alarm with the same number
        // again replaces the earlier alarm. FLAG_UPDATE_CURRENT makes sure the new extras are the
        // ones delivered.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(context, alarmNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 19, plain set() may be batched and delivered late, so setExact is used to keep
        // the alarm on time.
        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, curCalendar.getTimeInMillis(), mAlarmSender);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, curCalendar.getTimeInMillis(), mAlarmSender);
        }
        Logc.log("AlarmClockManager", "闹钟设置成功" + time[0] + "/" + time[1]);
    }


    private void adjustToNextDay(Calendar currentCalendar, int[] time, int alarmNumber) {

        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = currentCalendar.get(Calendar.MINUTE);

        // Example: at 23:10, a target of 7:30 rolls to tomorrow, while at 6:50 it stays today. At
        // exactly 7:30 the minute check also rolls it to tomorrow, so an alarm is never scheduled
        // for the current minute or earlier.
        if (currentHour > time[0]) {
            currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
            Logc.log("AlarmClockManager-hour", "日期+1" + currentHour + "/" + time[0]);

        } else if (currentHour == time[0]) {
            if (currentMin >= time[1]) {
                currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
                Logc.log("AlarmClockManager-min", "日期" + currentMin + "/" + time[1]);

            }
        }
    }


}
