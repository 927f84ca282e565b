package com.calsalio.communitybase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Packet sequence numbers for the local UDP protocol, and time stamps for thread names and logs.
 */
public class SequenceProvider {
    private static final AtomicInteger SEQUENCE = new AtomicInteger(0);

    /**
     * The next sequence number, 1 to Integer.MAX_VALUE, starting again at 1 after that.
     */
    public static int nextSequence() {
        for (;;) {
            int current = SEQUENCE.get();
            int next = current == Integer.MAX_VALUE ? 1 : current + 1;
            if (SEQUENCE.compareAndSet(current, next)) {
                return next;
            }
        }
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
