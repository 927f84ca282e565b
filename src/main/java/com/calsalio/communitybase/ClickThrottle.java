/*
 * Reports whether at least one second has passed since the previous call; each call records its
 * own time in shared static state, so a rejected call restarts the wait.
 */
package com.calsalio.communitybase;

public class ClickThrottle {
    private static final int intervalMillis = 1000;
    private static long lastCallTime;

    /**
     * 两次连续调用之间是否经过了指定的时间间隔。
     * 该方法不是线程安全的。
     *
     * @return 如果两次连续调用之间经过了 {@code intervalMillis} 毫秒，返回 true；
     * 否则返回 false。
     */
    public static boolean isIntervalElapsed() {
        long currentTime = System.currentTimeMillis();
        boolean isIntervalElapsed = currentTime - lastCallTime >= intervalMillis;
        lastCallTime = currentTime;
        return isIntervalElapsed;
    }
}
