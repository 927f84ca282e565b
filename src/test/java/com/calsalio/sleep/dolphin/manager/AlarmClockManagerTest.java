package com.calsalio.sleep.dolphin.manager;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.utils.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sleep and wake-up alarms: each slot is one exact alarm to the alarm receiver at the next
 * occurrence of its time; switching the alarms off removes both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmClockManagerTest {

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void wakeUpAlarmFiresAtItsNextTimeAtTheAlarmReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();

        AlarmClockManager.getInstance().setAlarm(context, new int[]{7, 30}, 1);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms(context).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > now - 1000);
        assertTrue(alarm.triggerAtTime <= now + 24L * 60 * 60 * 1000);

        ShadowPendingIntent pending = shadowOf(alarm.operation);
        assertTrue(pending.isBroadcastIntent());
        Intent intent = pending.getSavedIntent();
        assertEquals("com.calsalio.sleep.dolphin.alarmReciver", intent.getAction());
        assertEquals("com.calsalio.sleep.dolphin.reciver.AlarmReciver", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("alarmClock_flag", -1));
        assertEquals(7, intent.getIntExtra("alarmClock_hour", -1));
    }

    @Test
    public void settingASlotAgainReplacesItsAlarmAndSwitchingOffRemovesBoth() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmClockManager manager = AlarmClockManager.getInstance();
        manager.setAlarm(context, new int[]{22, 0}, 0);
        manager.setAlarm(context, new int[]{23, 15}, 0);
        manager.setAlarm(context, new int[]{6, 45}, 1);
        assertEquals(2, alarms(context).getScheduledAlarms().size());

        SharePreferencesUtil.putBoolean(context, "isAlarmClockOpen", true);
        manager.disableAlarms(context);

        assertTrue(alarms(context).getScheduledAlarms().isEmpty());
        assertFalse(SharePreferencesUtil.getBoolean(context, "isAlarmClockOpen"));
    }
}
