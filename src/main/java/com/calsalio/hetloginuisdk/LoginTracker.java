package com.calsalio.hetloginuisdk;

import com.calsalio.log.statistic.EventTracker;

/**
 * Reports the login screens' events ("$Login_Click_Register" ...) to the statistics tracker.
 */
public class LoginTracker {
    private static LoginTracker instance;

    private LoginTracker() {
    }

    public static LoginTracker getInstance() {
        if (instance == null) {
            synchronized (LoginTracker.class) {
                if (instance == null) {
                    instance = new LoginTracker();
                }
            }
        }
        return instance;
    }

    public void track(String eventId) {
        EventTracker.onEvent(eventId);
    }

    public void trackEvent(String eventId) {
        track(eventId);
    }
}
