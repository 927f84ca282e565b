/*
 * Throttles outgoing data to at most one direct delivery per second on the main thread. A call
 * more than INTERVAL ms after the previous call goes straight to the ISendRule, while a closer
 * call is parked in one reusable DelayedSend, so a burst collapses to its latest value.
 */
package com.calsalio.device.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.sdk.callback.ISendRule;
import com.calsalio.device.sdk.callback.OnSendListener;

public class SenderRule {


    private ISendRule sendRule;

    private long mFirstTime = 0;
    private Handler mHander = new Handler(Looper.getMainLooper());
    private final int INTERVAL = 1000;
   private DelayedSend delayRunable = new DelayedSend();


    public SenderRule() {

    }

    /**
     * Example: calls at 0, 300 and 600 ms, with the first well after any earlier call, send 0 at
     * once. 300 schedules a retry for 1300, and 600 overwrites the data and moves the retry to
     * 1600.
     */
    public <T> void notifyData(T data, OnSendListener listener) {

        long time = System.currentTimeMillis();

        if (time - mFirstTime <= INTERVAL) {
            mFirstTime = time;


            ((DelayedSend) delayRunable).set(data, listener);
            mHander.removeCallbacks(delayRunable);

            mHander.postDelayed(delayRunable, INTERVAL);

        } else {
            mFirstTime = time;
            if (sendRule != null) {
                sendRule.onSendData(data, listener);
            }

        }
    }


    /**
     * 延迟发送
     *
     * @param <T>
     */
    class DelayedSend<T> implements Runnable {

        private T value;
        private OnSendListener listener;


        public void set(T value, OnSendListener listener) {
            this.value = value;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (value != null) {
                notifyData(value, listener);
            }
        }

    }


    public SenderRule(ISendRule sendRule) {
        this();
        this.sendRule = sendRule;

    }
}
