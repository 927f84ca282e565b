/*
 * Blocks repeat taps: a click counts as valid only when more than CLICK_INTERVAL_MS has passed
 * since the last valid click, and every other click goes to onRapidClick.
 */
package com.calsalio.communitybase;

import android.view.View;

import java.util.Calendar;

/**
 * [控制点击间隔]
 */
public abstract  class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0L;
    public static final int CLICK_INTERVAL_MS = 1000;

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Rapid clicks do not reset the timer. After a valid click at 5000 ms, clicks at 5800 and
        // 6000 are rapid, and one at 6001 is valid.
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            onValidClick(v);
        } else {
            onRapidClick(v);
        }
    }

    public abstract void onValidClick(View v);

    public abstract void onRapidClick(View v);
}
