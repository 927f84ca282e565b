package com.calsalio.sleep.dolphin.view.widget;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The sleep calendar: a tap on a day with a report picks it and reports the month's bounds; with
 * the clickable condition on, days without a report do not react. Paging moves the month.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarViewTest {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void tapOnAReportedDayPicksItAndOtherDaysAreIgnored() throws Exception {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
        final List<String> picked = new ArrayList<>();
        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date startDate, Date endDate, Date currentDate) {
                picked.add(format.format(startDate) + " " + format.format(endDate) + " " + format.format(currentDate));
            }
        });
        calendar.setClickableCondition(true);
        // February 2020 starts on a Saturday: 5 rows of 7 columns.
        calendar.setCurrentDate(format.parse("2020-02-10"));
        calendar.setValues(new int[]{3, 14});
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 500);

        // Day 15 (row 2, column 6) has no report, day 14 (row 2, column 5) has one.
        tap(calendar, 650, 250);
        tap(calendar, 550, 250);

        assertEquals(1, picked.size());
        assertEquals("2020-02-01 2020-02-29 2020-02-14", picked.get(0));
        assertEquals("2020-03", calendar.showNextMonth());
        assertEquals("2020-02", calendar.showPreviousMonth());
    }
}
