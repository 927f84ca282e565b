/*
 * Fills a month calendar grid with SleepPlanModel cells and stores each month's cells as JSON in a
 * SleepMonthModel row keyed by year and month. A private Calendar marks the month; refresh and the
 * show methods call loadMonth, which parses the stored JSON or builds and saves a fresh grid.
 * updateMonthPlans merges plans into cells by date and rewrites the row with dataFrom 1, the value
 * needsRefresh checks for.
 */
package com.calsalio.sleepplanmodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.fastjson.JSON;
import com.calsalio.basemodule.view.ScheduleStatusView;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.sleepplanmodule.R;
import com.calsalio.sleepplanmodule.model.SleepMonthModel;
import com.calsalio.sleepplanmodule.model.SleepPlanModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 *     Describe: 日历adapter
 * </pre>
 */
public class MonthDayAdapter extends RecyclerDataAdapter {

    /**
     * Month being shown; the database key, cell dates and title all derive from it.
     */
    private Calendar calendar;

    public MonthDayAdapter(Context context) {
        super(context, R.layout.sleepplan_item_history);
        calendar = Calendar.getInstance();
    }

    /**
     * A stored row with non-empty JSON is used as is; otherwise a grid is built and saved, so
     * later loads of the same month read back the same cells.
     */
    private void loadMonth() {
        int day_of_month;
        int day_number;
        // 当前月的天数
        int total_days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The calendar moves to day 1 to read its weekday and then returns to the old day;
        // DAY_OF_WEEK runs from 1 (Sunday), so a month starting on Wednesday (4) gets 3 blank
        // cells.
        day_number = calendar.get(Calendar.DAY_OF_MONTH);
        //获得当前日期是一个月的第几天
        if (day_number != 1)
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        //获得1号是一周的第几天
        day_of_month = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_number != 1)
            calendar.set(Calendar.DAY_OF_MONTH, day_number);


        String currentMonth = getCurrentMonth();
        // executeSingle gives null when the month has no row yet.
        SleepMonthModel sleepMonthModel = new Select().from(SleepMonthModel.class).where("monthText = ?", currentMonth).executeSingle();

        List<SleepPlanModel> days;

        if (sleepMonthModel != null && !TextUtils.isEmpty(sleepMonthModel.getMonthDatas())) {
            days = JSON.parseArray(sleepMonthModel.getMonthDatas(), SleepPlanModel.class);
        } else {
            days = new ArrayList<>();

            //月首的开始占位
            for (int i = 0; i < day_of_month; i++) {
                // Blank cells have no localDay, so HelperBindData hides them.
                SleepPlanModel sleepPlanModel = new SleepPlanModel();
                sleepPlanModel.setStatus(null);
                days.add(sleepPlanModel);
            }

            for (int i = 1; i <= total_days; i++) {
                SleepPlanModel sleepPlanModel = new SleepPlanModel();
                // Zero-padded date that updateMonthPlans compares with a plan's data time.
                sleepPlanModel.setLocalDate(formatDate(i));
                sleepPlanModel.setLocalDay(String.valueOf(i));
                sleepPlanModel.setStatus(null);
                days.add(sleepPlanModel);
            }

            if (sleepMonthModel == null) {
                sleepMonthModel = new SleepMonthModel();
            }

            sleepMonthModel.setMonthText(currentMonth);
            sleepMonthModel.setMonthDatas(JSON.toJSONString(days));
            // 0 marks a built grid with no merged plans, so needsRefresh still reports the month
            // as stale.
            sleepMonthModel.setDataFrom(0);
            sleepMonthModel.save();
        }

        setListAll(days);
    }


    /**
     * A null, empty or non-numeric status is shown as 0 instead of failing the bind, and a cell
     * without a day is set GONE.
     */
    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, Object item) {
        ScheduleStatusView ssv_date = (ScheduleStatusView) viewHolder.getView(R.id.ssv_date);

        SleepPlanModel dataItem = (SleepPlanModel) item;
        String localDay = dataItem.getLocalDay();
        ssv_date.setHome(true);

        String clockStatus = dataItem.getStatus();
        int status = 0;

        if (!TextUtils.isEmpty(clockStatus)) {
            try {
                status = Integer.parseInt(clockStatus);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        ssv_date.setStatus(status);

        TextView tvWeek = ssv_date.getTvWeek();
        tvWeek.setText(localDay);
        ssv_date.setVisibility(TextUtils.isEmpty(localDay) ? View.GONE : View.VISIBLE);
    }

    /**
     * @param currentMonth 当前的年月"yyyy-MM"
     */
    public boolean needsRefresh(String currentMonth) {
        // False only when the row exists, has JSON and has dataFrom 1 after a merge; generated
        // rows (0) and the model default (-1) both count as needing refresh.
        SleepMonthModel sleepMonthModel = new Select().from(SleepMonthModel.class)
                .where("monthText = ?", currentMonth).executeSingle();
        return sleepMonthModel == null || TextUtils.isEmpty(sleepMonthModel.getMonthDatas()) ||
                sleepMonthModel.getDataFrom() != 1;
    }

    public String getYearMonthTitle() {

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        return year + "年" + month + "月";
    }

    public String getCurrentMonth() {
        return (String) android.text.format.DateFormat.format("yyyy-MM", calendar.getTimeInMillis());
    }

    public String getCurrentDate() {
        return (String) android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTimeInMillis());
    }

    /**
     * Reloads the current month without moving the calendar; HistoryPageAdapter calls it once
     * before stepping months.
     */
    public void refresh() {
        loadMonth();
    }

    /**
     * Steps to day 1 of the next month, wrapping month 11 to 0 of the next year, then reloads and
     * may save that month.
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

        loadMonth();
    }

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
        loadMonth();
    }

    /**
     * HistoryPageAdapter uses this to count how many months to step.
     */
    public long getCurrentTimeMillis() {
        return calendar.getTimeInMillis();
    }


    /**
     * Builds a yyyy-MM-dd string for the calendar's month; e.g. day 5 of month index 2 gives month
     * 03 and day 05.
     */
    private String formatDate(int day) {
        String day_ = day < 10 ? "0" + day : String.valueOf(day);
        int month = calendar.get(Calendar.MONTH) + 1;

        String month_ = month < 10 ? "0" + month : String.valueOf(month);

        String year = String.valueOf(calendar.get(Calendar.YEAR));

        return year + "-" + month_ + "-" + day_;
    }


    /**
     * The copied list shares its cell objects with getList, so matches change cells in place; each
     * cell takes the first plan whose data time equals its localDate.
     */
    public void updateMonthPlans(List<SleepPlanModel> monthPlans) {

        if (monthPlans == null || monthPlans.size() <= 0) {
            return;
        }

        List<SleepPlanModel> list = new ArrayList<>(getList());

        if (list.size() <= 0) {
            return;
        }

        boolean hasUpdate = false;

        for (SleepPlanModel item : list) {

            for (SleepPlanModel other : monthPlans) {
                // Null cells or plans are skipped rather than stopping the merge.
                if (item == null || other == null) {
                    continue;
                }

                if (TextUtils.equals(item.getLocalDate(), other.getDataTime())) {

                    item.setDataTime(other.getDataTime());
                    item.setFallSleepTime(other.getFallSleepTime());
                    item.setGetUpTime(other.getGetUpTime());
                    item.setPointTimes(other.getPointTimes());
                    item.setStatus(other.getStatus());
                    hasUpdate = true;
                    break;
                }
            }
        }

        setListAll(list);

        // The row is rewritten only when a cell matched; a SQL UPDATE changes nothing if no row
        // exists for the month.
        if (hasUpdate){
            new Update(SleepMonthModel.class).set("monthDatas = ?,dataFrom = ?",
                    JSON.toJSONString(list), 1)
                    .where("monthText = ?", getCurrentMonth())
                    .execute();
        }

    }

}
