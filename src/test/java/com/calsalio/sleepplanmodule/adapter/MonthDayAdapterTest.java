package com.calsalio.sleepplanmodule.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.calsalio.sleepplanmodule.model.SleepPlanModel;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sleep plan calendar's month rules: stepping across the turn of the year, and when a month
 * counts as fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MonthDayAdapterTest {

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    private static SleepPlanModel plan(String date) {
        SleepPlanModel plan = new SleepPlanModel();
        plan.setDataTime(date);
        plan.setFallSleepTime("23:00");
        plan.setStatus("2");
        return plan;
    }

    @Test
    public void twelveMonthsBackIsTheSameMonthOfTheYearBefore() {
        MonthDayAdapter adapter = new MonthDayAdapter(RuntimeEnvironment.getApplication());
        adapter.refresh();
        String now = adapter.getCurrentMonth();

        for (int i = 0; i < 12; i++) {
            adapter.showPreviousMonth();
        }
        assertEquals((Integer.parseInt(now.substring(0, 4)) - 1) + now.substring(4), adapter.getCurrentMonth());

        for (int i = 0; i < 12; i++) {
            adapter.showNextMonth();
        }
        assertEquals(now, adapter.getCurrentMonth());
    }

    @Test
    public void aMonthCountsAsFetchedOnlyOnceAPlanMatchedOneOfItsDays() {
        MonthDayAdapter adapter = new MonthDayAdapter(RuntimeEnvironment.getApplication());
        adapter.refresh();
        String month = adapter.getCurrentMonth();
        assertTrue(adapter.needsRefresh(month));

        adapter.updateMonthPlans(Collections.singletonList(plan("1999-01-01")));
        assertTrue(adapter.needsRefresh(month));

        adapter.updateMonthPlans(Collections.singletonList(plan(month + "-01")));
        assertFalse(adapter.needsRefresh(month));
    }
}
