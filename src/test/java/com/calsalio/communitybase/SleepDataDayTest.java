package com.calsalio.communitybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A sleep is filed under the morning it ends: from noon on it counts for the next day.
 */
public class SleepDataDayTest {

    @Test
    public void eveningSleepBelongsToTheNextDay() {
        assertEquals("2020-01-03", DateUtil.toDataTime("2020-01-02 23:40"));
        assertEquals("2020-01-01", DateUtil.toDataTime("2019-12-31 12:00"));
    }

    @Test
    public void morningSleepBelongsToItsOwnDay() {
        assertEquals("2020-01-02", DateUtil.toDataTime("2020-01-02 01:15"));
        assertEquals("2020-01-02", DateUtil.toDataTime("2020-01-02 11:59"));
    }

    @Test
    public void daysBetweenCountsCalendarDays() {
        assertEquals(7, DateUtil.daysBetween(DateUtil.parseDate("2020-02-25"), DateUtil.parseDate("2020-03-03")));
        assertEquals(-1, DateUtil.daysBetween(DateUtil.parseDate("2020-01-02"), DateUtil.parseDate("2020-01-01")));
    }

    @Test
    public void sleepTimeIsReachedOnceTheNoonAfterItHasPassed() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // asleep at 23:00, it is 07:00 the next morning: still the same sleep
        assertFalse(DateParser.formatDate(f.parse("2020-01-03 07:00"), f.parse("2020-01-02 23:00")));
        // 13:00 the next day: that sleep is over
        assertTrue(DateParser.formatDate(f.parse("2020-01-03 13:00"), f.parse("2020-01-02 23:00")));
    }
}
