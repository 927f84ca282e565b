package com.zalrivia.library.basecore.utils;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器：每隔period毫秒给每个handler发一条{@link #MSG_TIMER}消息
 */
public class HetTimer {

    public static final int MSG_TIMER = 256;

    private final long period;
    private final Handler[] handlers;
    private Timer timer;

    public HetTimer(long period, Handler... handlers) {
        this.period = period;
        this.handlers = handlers;
    }

    /**
     * 开始，立即发第一条；已开始时先停止
     */
    public synchronized void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handlers == null) {
                    return;
                }
                for (Handler handler : handlers) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_TIMER);
                    }
                }
            }
        }, 0, period);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
