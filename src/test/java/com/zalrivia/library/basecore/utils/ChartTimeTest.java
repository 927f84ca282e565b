package com.zalrivia.library.basecore.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The sleep charts: server times (UTC) are shown in the user's zone, the time axis splits the
 * night into even steps, and gaps between samples are measured in minutes and seconds.
 */
public class ChartTimeTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverTimesAreShownInTheUserZone() throws Exception {
        assertEquals("2016-01-27 06:30:00", TimeUtil.getUserZoneDateTimeString("2016-01-26 22:30:00"));
        // text that is no time is left to the caller
        try {
            TimeUtil.getUserZoneDateTimeString("--");
            fail("'--' parsed");
        } catch (ParseException expected) {
        }
        assertEquals(480, TimeUtil.getTimeZone());
    }

    @Test
    public void axisSplitsTheNightEvenly() throws Exception {
        String[] axis = AxisUtils.getAxisPoints("2016-01-26 22:00:00", "2016-01-27 10:00:00", 6);
        assertArrayEquals(new String[]{"2016-01-26 22:00:00", "2016-01-27 00:00:00", "2016-01-27 02:00:00",
                "2016-01-27 04:00:00", "2016-01-27 06:00:00", "2016-01-27 08:00:00", "2016-01-27 10:00:00"}, axis);

        assertEquals(90, AxisUtils.getMinute("2016-01-26 22:00:00", "2016-01-26 23:30:00"));
        assertEquals(119, AxisUtils.getSecond("2016-01-26 22:00:00", "2016-01-26 22:01:59"));
        // a time that does not parse is reported to the caller
        try {
            AxisUtils.getSecond("bad", "2016-01-26 22:01:59");
            fail("bad time parsed");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void todayComparesAsZeroAgainstItsOwnDate() throws Exception {
        long now = System.currentTimeMillis();
        long midnight = TimeUtil.remainMillis(now);
        assertEquals(midnight, TimeUtil.parseMillis(TimeUtil.format(now, "yyyy-MM-dd"), "yyyy-MM-dd"));
        assertEquals(0, ReportDateModel.getComparedDateStringCN(TimeUtil.getTodayday(), "yyyy-MM-dd"));
    }
}
