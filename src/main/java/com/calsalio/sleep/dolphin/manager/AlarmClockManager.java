/*
 * Schedules up to two wake-up alarms, slots 0 and 1, as broadcasts to the alarm receiver class
 * through AlarmManager, and keeps the chosen hour and minute per slot in shared preferences.
 * setAlarm works out the next time the clock time occurs, cancels any pending broadcast for that
 * slot and sets a one-shot exact alarm. restoreAlarms reads the stored times back and calls
 * setAlarm for each slot while the open flag is true. The singleton also keeps each slot's last
 * time in memory so slot 1 can be pushed a day later when it equals slot 0. The value -99999 marks
 * an unset hour or minute throughout.
 */
package com.calsalio.sleep.dolphin.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;

import java.util.Calendar;

public class AlarmClockManager {

    private static volatile AlarmClockManager instance;

    private AlarmClockManager() {
    }
    
    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating one;
     * volatile on the field makes the built object visible to other threads.
     */
    public static AlarmClockManager getInstance() {
        if (instance == null) {
            synchronized (AlarmClockManager.class) {
                if (instance == null) {
                    instance = new AlarmClockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads slot 1's stored time only, because the keys end in "1". It returns the wakeup_time
     * string resource when either part is unset, otherwise "HH:mm", e.g. hour 7, minute 5 gives
     * "07:05".
     */
    public static String getAlarmTimeText(Context context){
        int[] alarmClock=new int[2];
        //获取存储是时和分,默认都是-99999
        alarmClock[0] = SharePreferencesUtil.getInt(context, "alarmClock_hour1");
        alarmClock[1] = SharePreferencesUtil.getInt(context, "alarmClock_min1");
        if(alarmClock[0]==-99999||alarmClock[1]==-99999){
            return context.getResources().getString(R.string.wakeup_time);
        }else{
            return formatTwoDigits(alarmClock[0])+":"+formatTwoDigits(alarmClock[1]);
        }
    }

    /**
     * Only values below 10 get one leading zero: 5 gives "05", 12 stays "12".
     */
    private static String formatTwoDigits(int n) {
        String timeStr=String.valueOf(n);
        if(n<10){
            timeStr="0"+timeStr;
        }
        return timeStr;
    }

    /**
     * Cancels both slots before clearing the open flag, so a later restoreAlarms finds the flag
     * false and schedules nothing.
     */
    public void disableAlarms(Context context) {
        cancelAllAlarms(context);
        SharePreferencesUtil.putBoolean(context, "isAlarmClockOpen", false);
    }

    private void cancelAllAlarms(Context context) {
        cancelAlarm(context, 0);
        cancelAlarm(context, 1);
    }

    private void cancelAlarm(Context context, int slot) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.calsalio.sleep.dolphin.alarmReciver");
        // 设置action之后添加setClass代码
        intent.setClassName(context, "com.calsalio.sleep.dolphin.reciver.AlarmReciver");
        // The action, class name and request code must match those in setAlarm for cancel to
        // find the pending alarm. Extras do not count in this match.
        PendingIntent kePendIntent = PendingIntent.getBroadcast(context, slot,
                intent, 0);
        // The request code is the slot, so slot 0 and slot 1 are cancelled independently of each
        // other.
        alarmMgr.cancel(kePendIntent);
    }

    /**
     * Runs its writes only while the first-run flag is unset, so later calls leave a user's open
     * flag as it is.
     */
    public void initFirstRun(Context context) {
        boolean notFirstComeIn = SharePreferencesUtil.getBoolean(context, "notfirstcomein");
        if (!notFirstComeIn) {
            SharePreferencesUtil.putBoolean(context, "isAlarmClockOpen", false);
            SharePreferencesUtil.putBoolean(context, "notfirstcomein", true);
        }
    }

    public void restoreAlarms(Context context) {
        rescheduleSlot(context, 0);
        rescheduleSlot(context, 1);
    }

    /**
     * Preference keys take the slot as a suffix, e.g. "alarmClock_hour0". The slot is skipped when
     * alarms are closed or when either part is the -99999 unset marker.
     */
    private void rescheduleSlot(Context context, int slot) {
        if (!SharePreferencesUtil.getBoolean(context, "isAlarmClockOpen")) {
            return;
        }
        int hour = SharePreferencesUtil.getInt(context, "alarmClock_hour" + slot);
        int min = SharePreferencesUtil.getInt(context, "alarmClock_min" + slot);
        if (hour != -99999 && min != -99999) {
            setAlarm(context, new int[] { hour, min }, slot);
        }
    }

    /**
     * Last times passed to setAlarm for each slot, held in memory only. alarmTime0 starts as {0,
     * 0}, so until slot 0 is set, a slot 1 time of 00:00 already counts as equal to it.
     */
    private int[] alarmTime0 = new int[2], alarmTime1 = new int[2];

    public void setAlarm(Context context, int[] time, int slot) {
        saveTime(time, slot);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = null;
        Intent alarmIntentIner = new Intent();
        alarmIntentIner.setAction("com.calsalio.sleep.dolphin.alarmReciver");
        alarmIntentIner.setClassName(context, "com.calsalio.sleep.dolphin.reciver.AlarmReciver");
        Calendar calendar = Calendar.getInstance();
        // Called while the calendar still holds the current time, because adjustToNextDay compares
        // the current hour and minute with the target; hour and minute are overwritten only after
        // the day is chosen.
        adjustToNextDay(calendar, time, slot);
        calendar.set(Calendar.HOUR_OF_DAY, time[0]);
        calendar.set(Calendar.MINUTE, time[1]);
        calendar.set(Calendar.SECOND, 0);
        alarmIntentIner.putExtra("alarmClock_hour", time[0]);
        alarmIntentIner.putExtra("alarmClock_min", time[1]);
        // The extras carry the time and the slot to the receiver. FLAG_UPDATE_CURRENT on the next
        // line replaces the extras of an existing matching PendingIntent.
        alarmIntentIner.putExtra("alarmClock_flag", slot);
        // 指定PendingIntent
        alarmIntent = PendingIntent.getBroadcast(context, slot, alarmIntentIner,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Android 4.4之后用setExact方法取代set方法，可以精确到秒
        // 这里不设置重复提醒
        cancelAlarm(context, slot);
        // RTC_WAKEUP fires at the wall-clock time held in the calendar and wakes the device for
        // it.
        if (Build.VERSION.SDK_INT >= 19) {// 4.4之后
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
        Logc.log("AlarmClockManager", "闹钟设置成功" + time[0] + "/" + time[1]);
    }

    private void saveTime(int[] time, int slot) {
        if (slot == 0) {
            alarmTime0[0] = time[0];
            alarmTime0[1] = time[1];
        } else if (slot == 1) {
            alarmTime1[0] = time[0];
            alarmTime1[1] = time[1];
        }
    }

    /**
     * Adds a day when the target has already passed today. For example, at 08:30 a target of 07:00
     * gives hour 8 > 7, so tomorrow; a target of 08:30 gives the same hour and 30 >= 30, so
     * tomorrow; 08:45 stays today. A slot 1 time equal to slot 0's last time always goes to
     * tomorrow, whatever the clock says.
     */
    private void adjustToNextDay(Calendar calendar, int[] time, int slot) {
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMin = calendar.get(Calendar.MINUTE);

        // 与第一个闹钟时间相同时顺延一天
        if (slot == 1 && time[0] == alarmTime0[0] && time[1] == alarmTime0[1]) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            if (currentHour > time[0]) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Logc.log("AlarmClockManager-hour", "日期+1" + currentHour + "/" + time[0]);
            } else if (currentHour == time[0] && currentMin >= time[1]) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Logc.log("AlarmClockManager-min", "日期" + currentMin + "/" + time[1]);
            }
        }
    }

    /**
     * Writes preferences only, and setAlarm never calls it, so a time reaches restoreAlarms only
     * after the caller saves it here.
     */
    public void saveTimePrefs(Context context, int[] time, int slot) {
        SharePreferencesUtil.putInt(context, "alarmClock_hour" + slot, time[0]);
        SharePreferencesUtil.putInt(context, "alarmClock_min" + slot, time[1]);
    }

    public void setAlarmOpen(Context context, boolean isOpen) {
        SharePreferencesUtil.putBoolean(context, "isAlarmClockOpen", isOpen);
    }
}
