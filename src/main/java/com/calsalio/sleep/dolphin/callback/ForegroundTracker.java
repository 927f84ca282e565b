/*
 * Tracks whether the app has any started activity and mirrors that foreground flag into the
 * AlarmClockModel table. Activity starts and stops move a counter. When the counter falls to zero
 * the app counts as backgrounded: the flag and a preference are cleared and the stop time is
 * recorded. Every resume sets the flag again and clears the stop time.
 */
package com.calsalio.sleep.dolphin.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.sleep.dolphin.model.AlarmClockModel;

import java.util.List;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    protected boolean foreground = false;
    /**
     * Zero while in the foreground; otherwise the System.currentTimeMillis() value taken when the
     * last started activity stopped.
     */
    public long lastStopTime = 0;
    /**
     * Started minus stopped activities; it reaches zero only if the tracker received the start of
     * every activity it later sees stop.
     */
    public int startedCount = 0;

    public long getLastStopTime() {
        return lastStopTime;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount ++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, not only on the switch from background to foreground, so the
        // database write repeats for each activity resume.
        setForeground(true);
        // 保存是否进入前台
        List<AlarmClockModel> singleAlarmClocks = new Select().from(AlarmClockModel.class).execute();
        // When any row exists, only rows whose alarmId is "singleid" get foreground = 1; an empty
        // table gets a new row instead.
        if (singleAlarmClocks != null && singleAlarmClocks.size() > 0) {
            // 已经有了，则更新
            new Update(AlarmClockModel.class).set("foreground = ?",1).where("alarmId=?", "singleid").execute();
        } else {
            AlarmClockModel alarmClocks = new AlarmClockModel();
            alarmClocks.setForeground(1);
            alarmClocks.save();
        }
        lastStopTime = 0;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement, so the stop that takes the count from 1 to 0 is the one that marks the
        // background.
        if (--startedCount == 0) {
            SharePreferencesUtil.putBoolean(activity,"forground",false);
            setForeground(false);
            // 保存是否进入后台
            List<AlarmClockModel> singleAlarmClocks = new Select().from(AlarmClockModel.class).execute();
            if (singleAlarmClocks != null && singleAlarmClocks.size() > 0) {
                // 已经有了，则更新
                new Update(AlarmClockModel.class).set("foreground = ?",0).where("alarmId=?", "singleid").execute();
            } else {
                AlarmClockModel alarmClocks = new AlarmClockModel();
                alarmClocks.setForeground(0);
                alarmClocks.save();
            }
            lastStopTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
