package com.calsalio.communitybase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatTest {

    @Test
    public void largeCountsAreShownInTenThousands() {
        assertEquals("1.2万", NumberUtil.divide("12345", 10000));
        assertEquals("3万", NumberUtil.divide("30000", 10000));
        assertEquals("9999", NumberFormatUtil.formatCount("9999", 10000));
        assertEquals("abc", NumberUtil.divide("abc", 10000));
    }

    @Test
    public void countdownShowsHoursOnlyFromOneHour() {
        assertEquals("05:07", TimeFormatUtil.formatCountdown(307_000L));
        assertEquals("1:00:00", TimeFormatUtil.formatCountdown(3_600_000L));
        assertEquals("00:00", TimeFormatUtil.formatCountdown(-5L));
    }
}
