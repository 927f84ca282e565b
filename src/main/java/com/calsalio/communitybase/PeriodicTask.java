/*
 * Runs a TimerTask repeatedly on its own Timer thread. The task first runs after one period and
 * then once every period, until stop cancels both the timer and the task.
 */
package com.calsalio.communitybase;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTask {
    private TimerTask task;
    private Timer timer;
    private long periodMillis = 30 * 1000;

    public PeriodicTask(long periodMillis, TimerTask task) {
        this.task = task;
        this.periodMillis = periodMillis;
        if (null == timer) {
            timer = new Timer();
        }
    }

    public void start() {
        // schedule throws IllegalStateException if the timer or the task has been cancelled, or if
        // the task is already scheduled. start therefore works only once per instance.
        timer.schedule(task, periodMillis, periodMillis);
    }

    public void stop() {
        if (null != timer) {
            timer.cancel();
            if (null != task) {
                task.cancel();
            }
        }
    }

}
