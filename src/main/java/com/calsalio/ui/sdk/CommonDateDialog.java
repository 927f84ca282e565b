/*
 * A year, month and day picker dialog built on three wheels from BaseWheelViewDialog, whose
 * choices never go past today. createMenuLayout fills the wheels with years from zero to the
 * current year, months up to the current month and days up to today, selects today, and only then
 * registers this class as the change listener. onChanged rebuilds the month and day lists when the
 * year or month wheel moves: it caps them at today for the current year and month, and otherwise
 * sizes the days with getMaxDayOfMonth. Confirm reports the wheel positions with month and day
 * made 1-based, and the repeat and everyday toggles report through the same callback.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.WheelView;
import com.calsalio.ui.sdk.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择时间的 dialog
 */
public class CommonDateDialog extends BaseWheelViewDialog implements OnWheelChangedListener {


    /**
     * Added to wheel positions to form years. At 0, position n is year n, because buildYearList
     * starts at 0.
     */
    private final int yearOffset = 0;
    private onDateSelectCallBack dateSelectCallBack;
    private WheelViewAdapter monthAdapter;
    private ListWheelAdapter dayAdapter;
    private Calendar calendar;

    /**
     * These three hold the values last passed to the setters. Moving the wheels does not update
     * them, so the getters can differ from what onRightClick reports.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;


    public void setOnDateSelectCallBack(onDateSelectCallBack dateSelectCallBack) {
        this.dateSelectCallBack = dateSelectCallBack;
    }

    /**
     * 返回当前选择的月的最大天数
     */
    private int getMaxDayOfMonth() {
        // Calendar months and wheel positions are both 0-based. The code sets the month after the
        // selected one, sets day 1, then steps back one day to land on the last day of the
        // selected month. For example, position 3 (April) sets May 1 and returns 30.
        calendar.setTime(new Date());
        calendar.set(Calendar.YEAR, yearOffset + wheelView1.getCurrentItem());
        calendar.set(Calendar.MONTH, wheelView2.getCurrentItem() + 1);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 构建年数据列表
     */
    private List<String> buildYearList() {
        // Entries run from yearOffset up to the current year inclusive, giving current year minus
        // offset plus one entries.
        calendar.setTime(new Date());
        int maxYear = calendar.get(Calendar.YEAR) - yearOffset;
        List<String> yearList = new ArrayList<>();
        for (int i = 0; i <= maxYear; i++) {
            yearList.add(String.valueOf(i + yearOffset));
        }
        return yearList;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    /**
     * 设置当前日期
     */
    public CommonDateDialog setDate(int year, int month, int day) {
        setYear(year);
        setMonth(month);
        setDay(day);
        return this;
    }

    @Override
    protected void onLeftClick() {
        dismiss();
    }

    /**
     * Confirm converts positions to values: year is offset plus position, while month and day are
     * position plus one. The callback is skipped when none is set, but the dialog is still
     * dismissed.
     */
    @Override
    protected void onRightClick() {
        //点击回调
        if (dateSelectCallBack != null)
            dateSelectCallBack.onDateSelect(yearOffset + wheelView1.getCurrentItem(), wheelView2.getCurrentItem() + 1, wheelView3.getCurrentItem() + 1);

        dismiss();
    }


    @Override
    protected void onEverydayClick() {

        if (dateSelectCallBack != null) {

            // The toggle flips only when a callback is set, so without one the button state never
            // changes.
            everydayButton.setSelected(!everydayButton.isSelected());
            dateSelectCallBack.onDateEveryDayClick(everydayButton.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {

        if (dateSelectCallBack != null) {

            repeatButton.setSelected(!repeatButton.isSelected());
            dateSelectCallBack.onDateRepeatClick(repeatButton.isSelected());
        }
    }

    public int getSelectedDay() {
        return this.selectedDay;
    }

    public int getSelectedMonth() {
        return this.selectedMonth;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        //日期选择：如果当前是未来日期，判断月份是否是当月，是，则显示的月份最大到当前月，不能为全年月数
        //改变年 1
        int currentYear = yearOffset + wheelView1.getCurrentItem();
        // For the current year, months stop at the current month, which gets selected, and days
        // stop at today; the return skips the final rebuild. For an earlier year, all 12 months
        // are offered and control falls through to the final block, which resizes the day list.
        if (wheel == wheelView1) {
            calendar.setTime(new Date());
            if (currentYear == calendar.get(Calendar.YEAR)) {
                //当前年
                monthAdapter = new ListWheelAdapter(getContext(), wheelView2, buildNumberList(calendar.get(Calendar.MONTH) + 1), message);
                wheelView2.setViewAdapter(monthAdapter);
                wheelView2.setCurrentItem(calendar.get(Calendar.MONTH));

                //判断是否为当前月
                if (wheelView2.getCurrentItem() == calendar.get(Calendar.MONTH)) {
                    //当前月
                    dayAdapter = new ListWheelAdapter(getContext(), wheelView3, buildNumberList(calendar.get(Calendar.DATE)), message);
                    wheelView3.setViewAdapter(dayAdapter);
                    wheelView3.setCurrentItem(calendar.get(Calendar.DATE) - 1);

                }
                return;
            } else {
                //以前的年月
                monthAdapter = new ListWheelAdapter(getContext(), wheelView2, buildNumberList(12), message);
                wheelView2.setViewAdapter(monthAdapter);
            }

        }
        //改变月 2
        if (wheel == wheelView2) {
            calendar.setTime(new Date());
            // newValue is the 0-based month position and is compared directly with Calendar.MONTH.
            // Only the current month of the current year caps the days at today.
            if (newValue == calendar.get(Calendar.MONTH) && currentYear == calendar.get(Calendar.YEAR)) {
                //当前月
                dayAdapter = new ListWheelAdapter(getContext(), wheelView3, buildNumberList(calendar.get(Calendar.DATE)), message);
                wheelView3.setViewAdapter(dayAdapter);
                wheelView3.setCurrentItem(calendar.get(Calendar.DATE) - 1);
            } else {
                //以前的年月
                dayAdapter = new ListWheelAdapter(getContext(), wheelView3, buildNumberList(getMaxDayOfMonth()), message);
                wheelView3.setViewAdapter(dayAdapter);
                // Keeps the day position inside the new month. For example, position 30 (the 31st)
                // becomes 29 after switching to a 30-day month.
                int currentDay = wheelView3.getCurrentItem() > getMaxDayOfMonth() - 1 ? getMaxDayOfMonth() - 1 : wheelView3.getCurrentItem();
                wheelView3.setCurrentItem(currentDay);
            }
            // Because of this return, the final block runs only after an earlier year is picked on
            // the year wheel. Changes on the day wheel trigger no rebuild at all.
            return;
        }
        // 按所选年月的天数重建日列表
        if ((wheel == wheelView1 || wheel == wheelView2))
        {
            int currentItem = wheelView3.getCurrentItem();
            dayAdapter = new ListWheelAdapter(getContext(), wheelView3, buildNumberList(getMaxDayOfMonth()), message);
            wheelView3.setViewAdapter(dayAdapter);
            // Keeps the old day when it still exists; otherwise it takes the month's last day.
            if (currentItem < dayAdapter.getItemsCount())
                wheelView3.setCurrentItem(currentItem);
            else
                wheelView3.setCurrentItem(dayAdapter.getItemsCount() - 1);
        }


    }

    /**
     * 设置月份 1-12
     */
    public void setMonth(int month) {
        // Values of 0 or below throw. There is no upper bound check against the month list.
        if (month - 1 < 0) {
            throw new IllegalArgumentException("illeagal mouth");
        }
        // month - +1 equals month - 1, which turns the 1-based month into a wheel position.
        wheelView2.setCurrentItem(month - +1);
        selectedMonth = month;
    }

    /**
     * 构建数字数组列表
     */
    private List<String> buildNumberList(int size) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            list.add(String.valueOf(i + 1));
        }
        return list;
    }

    @Override
    protected void createMenuLayout() {
        // Runs the initial setup, so today is read once here to size every list.
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        wheelView1.setViewAdapter(new ListWheelAdapter(getContext(), wheelView1, buildYearList(), message));

        monthAdapter = new ListWheelAdapter(getContext(), wheelView2, buildNumberList(calendar.get(Calendar.MONTH) + 1), message);

        // The initial selection is today, so months and days are limited to today's month and day.
        dayAdapter = new ListWheelAdapter(getContext(), wheelView3, buildNumberList(calendar.get(Calendar.DATE)), message);

        wheelView2.setViewAdapter(monthAdapter);
        wheelView3.setViewAdapter(dayAdapter);

        wheelText1.setText(R.string.common_time_year);
        wheelText2.setText(R.string.common_time_month);
        wheelText3.setText(R.string.common_time_day);

        // message also serves as a colour string here. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        if (!TextUtils.isEmpty(message)) {
            wheelText1.setTextColor(Color.parseColor(message));
            wheelText2.setTextColor(Color.parseColor(message));
            wheelText3.setTextColor(Color.parseColor(message));
        }
        titleView.setText("");

        // These selections happen before this class is registered as a listener, so onChanged does
        // not run for them.
        setYear(calendar.get(Calendar.YEAR));
        setMonth(calendar.get(Calendar.MONTH) + 1);
        setDay(calendar.get(Calendar.DAY_OF_MONTH));

        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);
    }

    public void setYear(int year) {
        if (year - yearOffset < 0) {
            throw new IllegalArgumentException("illeagal year");
        }
        // With offset 0, the wheel position equals the year, matching the entries from
        // buildYearList.
        wheelView1.setCurrentItem(yearOffset + year);
        selectedYear = year + yearOffset;
    }

    public void setDay(int day) {
        if (day - 1 < 0) {
            throw new IllegalArgumentException("illeagal day");
        }
        wheelView3.setCurrentItem(day - 1);
        selectedDay = day;
    }

    /**
     * Receives the confirmed date with 1-based month and day, plus the new selected state of each
     * toggle button.
     */
    public interface onDateSelectCallBack {
        void onDateSelect(int year, int month, int day);

        void onDateRepeatClick(boolean isRepeatSelected);

        void onDateEveryDayClick(boolean isEveryDaySelected);
    }


    public CommonDateDialog(Context context, boolean flag, String style) {
        super(context, flag, style);
    }

    public CommonDateDialog(Context context, boolean flag, String style, int themeResId) {
        super(context, flag, style, themeResId);
    }

    public CommonDateDialog(Context context) {
        super(context);
    }

    public CommonDateDialog(Context context, boolean everyday) {
        super(context, everyday);
    }


    /**
     * Takes a 1-based month and day; setDate applies year, month and day in that order, and each
     * setter throws IllegalArgumentException on its lower-bound check.
     */
    public CommonDateDialog(Context context, int year, int month, int day) {
        super(context);
        setDate(year, month, day);
    }
}
