/*
 * Pages a ViewPager through months, one XRecyclerView calendar grid per month key in MONTH_PATTERN
 * form. A shared Calendar tracks the month on screen. showNextMonth and showPreviousMonth step it
 * to day 1 of the next or previous month and add a new key at the end or the front, so page order
 * stays chronological. instantiateItem builds each page's grid once, caches it in pageViews and
 * steps its MonthDayAdapter from the current month to the page's month. setMonthPlans pushes plans
 * into the grid for the calendar's month, and day clicks go to one optional listener.
 */
package com.calsalio.sleepplanmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.sleepplanmodule.model.SleepPlanModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryPageAdapter extends PagerAdapter {

    public static final String MONTH_PATTERN = "yyyy-MM";

    /**
     * Month the pager sits on; getCurrentMonthKey, the title, getCurrentDate and setMonthPlans all
     * read it, and only the two show methods move it.
     */
    private Calendar calendar;

    private OnItemClickListener onItemClickListener;

    /**
     * Grids keyed by month; kept after destroyItem so revisiting a month reuses its view and
     * adapter instead of rebuilding them.
     */
    private Map<String, XRecyclerView> pageViews;

    /**
     * Index in this list is the pager position; it starts with only the current month, so getCount
     * is 1 until a show method adds a neighbour.
     */
    private List<String> monthKeys = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(View view, Object data, int position);
    }

    public HistoryPageAdapter() {
        pageViews = new HashMap<>();
        calendar = Calendar.getInstance();

        String key = getCurrentMonthKey();

        monthKeys.add(key);

    }

    public String getYearMonthTitle() {

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so December (11) is shown as 12.
        int month = calendar.get(Calendar.MONTH) + 1;

        return year + "年" + month + "月";
    }

    public String getCurrentDate() {
        return (String) android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTimeInMillis());
    }

    /**
     * Setting day 1 along with year and month makes the next read resolve to the 1st of the target
     * month whatever the old day was; month 11 wraps to 0 of the next year.
     */
    public void showNextMonth() {
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int nextMonth = curMonth + 1;
        int nextYear = curYear;

        if (nextMonth > 11) {
            nextMonth = 0;
            nextYear = curYear + 1;
        }

        calendar.set(Calendar.YEAR, nextYear);
        calendar.set(Calendar.MONTH, nextMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        String key = getCurrentMonthKey();
        String logText = "";

        Logc.print(logText);

        // Only an unseen month grows the list and triggers notifyDataSetChanged; returning to a
        // known month leaves the pages as they are.
        if (!monthKeys.contains(key)) {
            monthKeys.add(monthKeys.size(), key);
            this.notifyDataSetChanged();
        } else {
            int idx = monthKeys.indexOf(key);
        }

    }

    /**
     * Mirror of showNextMonth: month 0 wraps to 11 of the previous year, and a new key goes in at
     * index 0, shifting every existing page position up by one.
     */
    public void showPreviousMonth() {
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int previousMonth = curMonth - 1;
        int previousYear = curYear;

        if (previousMonth < 0) {
            previousMonth = 11;
            previousYear = curYear - 1;
        }

        calendar.set(Calendar.YEAR, previousYear);
        calendar.set(Calendar.MONTH, previousMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        String key = getCurrentMonthKey();

        if (!monthKeys.contains(key)) {
            monthKeys.add(0, key);
            this.notifyDataSetChanged();
        } else {
            int i = monthKeys.indexOf(key);
        }
    }


    @Override
    public int getCount() {
        return monthKeys.size();
    }

    @Override
    public int getItemPosition(Object object) {
        for (Map.Entry<String, XRecyclerView> entry : pageViews.entrySet()) {
            if (entry.getValue() == object) {
                int index = monthKeys.indexOf(entry.getKey());
                return index >= 0 ? index : POSITION_NONE;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        XRecyclerView view = (XRecyclerView) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String key = monthKeys.get(position);
        XRecyclerView view = pageViews.get(key);
        if (view == null) {
            Context context = container.getContext();
            view = new XRecyclerView(context);
            view.setPullRefreshEnabled(false);
            view.setLoadingMoreEnabled(false);
            // Seven columns, one per weekday, matching the blank leading cells MonthDayAdapter
            // puts before day 1.
            view.setLayoutManager(new GridLayoutManager(context, 7));

            Calendar monthCalendar = Calendar.getInstance();


            try {
                // If the key fails to parse, monthCalendar keeps the current time.
                monthCalendar.setTimeInMillis(DateTimeUtils.parseMillis(key, MONTH_PATTERN));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            MonthDayAdapter monthDayAdapter = new MonthDayAdapter(context);
            view.setAdapter(monthDayAdapter);
            monthDayAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object item, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, item, position);
                    }
                }
            });

            // The day adapter starts at the current month, so it is stepped to the parsed month.
            monthDayAdapter.refresh();
            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.setTimeInMillis(monthDayAdapter.getCurrentTimeMillis());
            // Whole-month distance from the adapter's month to the page's month; e.g. page month 1
            // of next year against month 11 now gives 1 * 12 + 1 - 11 = 2 forward steps, and each
            // step loads and may save that month's row.
            int months = (monthCalendar.get(Calendar.YEAR) - dayCalendar.get(Calendar.YEAR)) * 12
                    + monthCalendar.get(Calendar.MONTH) - dayCalendar.get(Calendar.MONTH);
            for (; months > 0; months--) {
                monthDayAdapter.showNextMonth();
            }
            for (; months < 0; months++) {
                monthDayAdapter.showPreviousMonth();
            }
            pageViews.put(key, view);
        }
        // Both new and cached views are added to the container each time the page is shown.
        container.addView(view);
        return view;
    }

    public String getCurrentMonthKey() {
        return  DateTimeUtils.format(calendar.getTimeInMillis(), MONTH_PATTERN);
    }

    public void setMonthPlans(List<SleepPlanModel> monthPlans) {
        // Null or empty input is ignored; the plans reach only the grid of the calendar's month
        // and only if that page has already been built, otherwise they are dropped.
        if (monthPlans != null && monthPlans.size() > 0) {
            XRecyclerView monthDayView = pageViews.get(getCurrentMonthKey());
            if (monthDayView != null) {
                MonthDayAdapter adapter = (MonthDayAdapter) monthDayView.getAdapter();
                adapter.updateMonthPlans(monthPlans);
            }
        }

    }

    /**
     * May be null or set after pages exist, because each grid's inner listener reads this field at
     * click time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
