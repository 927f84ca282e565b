package com.calsalio.sleepplanmodule.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import com.activeandroid.ActiveAndroid;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleepplanmodule.model.SleepPlanModel;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The history pager: each month's page shows the days of that month.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HistoryPageAdapterTest {

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    @Test
    public void thePageOfThePreviousMonthShowsItsDays() {
        HistoryPageAdapter pages = new HistoryPageAdapter();
        pages.showPreviousMonth();

        XRecyclerView page = (XRecyclerView) pages.instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        List<SleepPlanModel> days = ((MonthDayAdapter) page.getAdapter()).getList();
        assertEquals(pages.getCurrentMonthKey(), days.get(days.size() - 1).getLocalDate().substring(0, 7));
    }
}
