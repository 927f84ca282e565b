package com.calsalio.xml.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The 8-bit reversal of a long turns the low byte's bit order around.
 */
public class BitReversalTest {

    @Test
    public void theLowestBitBecomesTheHighest() {
        assertEquals(0x80L, BitReversal.reverseBits8Long(0x01L));
    }
}
