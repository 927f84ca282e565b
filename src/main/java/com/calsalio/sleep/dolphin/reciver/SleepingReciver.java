/*
 * Handles the alarm broadcast "com.calsalio.sleep.dolphin.alarmReciver.sleeping". When its
 * "alarmClock_flag" equals AlarmConstant.TWELVEFLAG, it posts TwelveOClockEvent and schedules the
 * next 12:00 alarm through AlarmClockManager2, so each firing arms the following one.
 */
package com.calsalio.sleep.dolphin.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.event.TwelveOClockEvent;
import com.calsalio.sleep.dolphin.manager.AlarmClockManager2;
import com.calsalio.sleep.dolphin.model.AlarmConstant;

import org.greenrobot.eventbus.EventBus;

public class SleepingReciver extends BroadcastReceiver {
    private static final String TAG = "SleepingReciver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logc.info(TAG, "进来了" + intent.getAction());
        if (intent.getAction().equals("com.calsalio.sleep.dolphin.alarmReciver.sleeping")) {
            Logc.info(TAG, "闹钟响起");
            // A missing flag reads as 0, and any flag other than TWELVEFLAG is only logged.
            int alarmClockFlag= intent.getIntExtra("alarmClock_flag", 0);
            if (alarmClockFlag==AlarmConstant.TWELVEFLAG){
                Logc.info(TAG, "12点了");
                EventBus.getDefault().post(new TwelveOClockEvent());
                // Re-arms with the same TWELVEFLAG, so the next firing takes this branch again.
                AlarmClockManager2.getInstance().setAlarm(context, new int[]{12,0},AlarmConstant.TWELVEFLAG);
            }
        }
    }
}
