package com.calsalio.communitybase;

/**
 * Guards the feed's like, collect and comment taps against double taps; see ClickThrottle.
 * Whether the user is signed in is checked by the callers themselves.
 */
public class LoginGuard extends ClickThrottle {
    private static long lastClickTime;

    public static boolean check() {
        return isIntervalElapsed();
    }

    public static boolean canProceed() {
        return isIntervalElapsed();
    }

    public static boolean checkLoginState() {
        return isIntervalElapsed();
    }

    public static boolean checkLogin() {
        return isIntervalElapsed();
    }

    /**
     * True when at least intervalMillis passed since the last call; not thread safe.
     */
    public static boolean isClickAllowed(long intervalMillis) {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= intervalMillis;
        lastClickTime = now;
        return allowed;
    }
}
