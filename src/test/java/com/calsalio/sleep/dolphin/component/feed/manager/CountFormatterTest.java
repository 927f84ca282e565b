package com.calsalio.sleep.dolphin.component.feed.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Counts on the feed: plain below 10000, "k" with one truncated decimal up to 99999, "10w+" above,
 * and "0" instead of nothing for a negative count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountFormatterTest {

    @Test
    public void smallCountsArePlain() {
        assertEquals("9999", CountFormatter.formatCompactCount(9999));
    }

    @Test
    public void thousandsKeepOneTruncatedDecimal() {
        assertEquals("12.3k", CountFormatter.formatCompactCount(12399));
        assertEquals("20k", CountFormatter.formatCompactCount(20050));
    }

    @Test
    public void hundredThousandsAreCapped() {
        assertEquals("10w+", CountFormatter.formatCompactCount(100000));
    }

    @Test
    public void negativeCountShowsZero() {
        assertEquals("", CountFormatter.formatCompactCount(-1));
        assertEquals("0", CountFormatter.formatCountOrZero(-1));
    }
}
