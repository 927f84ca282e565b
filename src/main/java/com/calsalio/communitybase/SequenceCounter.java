package com.calsalio.communitybase;

/**
 * Static counter handing out short sequence numbers.
 */
public class SequenceCounter {
    private static int sequence = 0;

    /**
     * Pre-increment, so the first value after a reset is 1. Past 32767 the cast wraps, so 32768
     * becomes -32768.
     */
    public static short nextSequence() {
        return (short) ++sequence;
    }

    public static void resetSequence() {
        sequence = 0;
    }
}
