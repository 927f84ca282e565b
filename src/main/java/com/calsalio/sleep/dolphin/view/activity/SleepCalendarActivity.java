/*
 * Lets the user pick a day from a month calendar and returns it to the caller. start() launches
 * with request code 111. A day click finishes with result code 1 and the day as "yyyy-MM-dd" in
 * the "date" extra. initParams picks the starting month, optional colours and makes the first data
 * request. Each month change sends another loadCalendarData call, whose answer replaces the days
 * marked as having sleep reports.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.DolphinApiClient;
import com.calsalio.sleep.dolphin.model.ReportCalendarModel;
import com.calsalio.sleep.dolphin.view.widget.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SleepCalendarActivity extends DolphinBaseActivity implements View.OnClickListener {

    private TextView monthTextView;
    private CalendarView calendarView;

    private String deviceId;

    /**
     * Days of the month to mark, empty until the first answer arrives and replaced by each
     * successful load.
     */
    private int[] markedDays = new int[0];
    /**
     * Created in initParams and used when a day is clicked, to format the result.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Fallback start date in "yyyy-MM-dd" form when the caller passes no "time".
     */
    private String getCurrentDate() {
        Date currDate = new Date();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(currDate).trim();
    }

    @Override
    protected void attachWidget() {
        View statusView = findViewById(R.id.view_stutas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
        }
        ImageView cancelImageView = (ImageView) findViewById(R.id.iv_cancel);
        ImageView leftImageView = (ImageView) findViewById(R.id.iv_to_left);
        ImageView rightImageView = (ImageView) findViewById(R.id.iv_to_right);
        monthTextView = (TextView) findViewById(R.id.tv_calendar_month);
        calendarView = (CalendarView) findViewById(R.id.canlendar_view);
        View backView = findViewById(R.id.back_view);
        cancelImageView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        backView.setOnClickListener(this);
        calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date startDate, Date endDate, Date currentDate) {
                Intent intent = new Intent();
                String dateString = dateFormat.format(currentDate);
                intent.putExtra("date", dateString);
                setResult(1, intent);
                finish();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.dp_activity_sleep_calendar;
    }

    /**
     * "time" is expected as "yyyy-MM-dd" and defaults to today. Colours and day clicks are set
     * only when a "bundle" extra is given; otherwise the calendar keeps its own settings.
     */
    @Override
    protected void initParams() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String time = getIntent().getStringExtra("time");
        if (null == time) {
            time = getCurrentDate();
        }
        deviceId = getIntent().getStringExtra("deviceId");

        Bundle bundle = getIntent().getBundleExtra("bundle");

        if (null != bundle) {
            int defColor = bundle.getInt("defTextColor", Color.parseColor("#454B59"));
            int bgColor = bundle.getInt("selectBgColor", Color.parseColor("#5E78B2"));
            int selectColor = bundle.getInt("selectTextColor", Color.parseColor("#FFFFFF"));

            calendarView.setDefTextColor(defColor);
            calendarView.setSelectBgColor(bgColor);
            calendarView.setSelectTextColor(selectColor);

            calendarView.setClickableCondition(true);
        }


        // A time that fails to parse only logs the stack trace, leaving the calendar on its own
        // current date.
        try {
            calendarView.setCurrentDate(dateFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Starts with the empty array, so no days are marked until the server answers.
        calendarView.setValues(markedDays);

        // The month label is built from the first two parts of the date: "YYYY-MM-DD" shows as
        // "YYYY年MM月".
        monthTextView.setText(time.split("-")[0] + "年" + time.split("-")[1] + "月");

        loadCalendarData(time, deviceId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                onBackPressed();
                break;
            case R.id.back_view:
                onBackPressed();
                break;
            case R.id.iv_to_left:
                // The returned month string is used for the label and, with "-01" added, as the
                // first day of the month sent to the server.
                String fontTimeString = calendarView.showPreviousMonth();
                monthTextView.setText(fontTimeString.split("-")[0] + "年" + fontTimeString.split("-")[1] + "月");
                loadCalendarData(fontTimeString + "-01", deviceId);
                break;
            case R.id.iv_to_right:
                String laterTime = calendarView.showNextMonth();
                monthTextView.setText(laterTime.split("-")[0] + "年" + laterTime.split("-")[1] + "月");
                loadCalendarData(laterTime + "-01", deviceId);
                break;
        }
    }

    public static void start(Activity activity, String time, String deviceId) {
        Intent intent = new Intent(activity, SleepCalendarActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("deviceId", deviceId);
        activity.startActivityForResult(intent, 111);
    }

    public static void start(Activity activity, String time, String deviceId, Bundle bundle) {
        Intent intent = new Intent(activity, SleepCalendarActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * On success, each report's dataTime is split on "-" and its third part becomes a marked day,
     * so a date ending in "-07" marks day 7. A null list re-applies the previous marks, and a
     * failure changes nothing.
     */
    private void loadCalendarData(String time, String deviceId) {
        DolphinApiClient.getInstance(api).getMonthDateList(new BaseSubscriber<List<ReportCalendarModel>>(mContext) {
            @Override
            public void success(List<ReportCalendarModel> reportCalendarModels) {
                if (null != reportCalendarModels) {
                    markedDays = new int[reportCalendarModels.size()];
                    for (int i = 0; i < reportCalendarModels.size(); i++) {
                        String date = reportCalendarModels.get(i).getDataTime().trim();
                        String[] strs = date.split("-");
                        int day = Integer.parseInt(strs[2]);
                        markedDays[i] = day;
                    }
                }
                calendarView.setValues(markedDays);
            }

            @Override
            public void failure(Throwable throwable) {

            }
        }, deviceId, time);
    }
}
