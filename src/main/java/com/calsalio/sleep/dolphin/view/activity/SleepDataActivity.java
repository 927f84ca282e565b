/*
 * Shows one day's sleep report for one device: a sleep-stage curve, the wake, light and deep sleep
 * durations, and heart-rate, breath-rate and turn-over line charts. The date and device come from
 * the launching intent. The calendar screen (request code 111) or the device switch screen
 * (request code 222) can later replace them, and each change runs requestAll again. requestAll
 * starts two independent API calls; each callback binds its part of the page and posts one
 * MSG_REQUEST_DONE. The handler counts these down in pendingRequests and clears the loading state
 * only when both have arrived. After a device switch, pressing back returns the new device id to
 * the caller.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.DolphinApiClient;
import com.calsalio.sleep.dolphin.model.DayReportDataModel;
import com.calsalio.sleep.dolphin.model.DayReportTotalModel;
import com.calsalio.sleep.dolphin.view.widget.DayDataLineChart;
import com.calsalio.sleep.dolphin.view.widget.SleepReportCurve;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 详情页面
 */
public class SleepDataActivity extends DolphinBaseActivity {
    /**
     * Posted exactly once per finished API call, on success and on failure alike, so
     * pendingRequests can reach zero even when a request fails.
     */
    private static final int MSG_REQUEST_DONE = 1;

    private PullToRefreshScrollView refreshScrollView;

    private TextView dayDateText;
    private SleepReportCurve sleepCurve;
    private TextView wakeText, lightSleepText, deepSleepText;
    private DayDataLineChart heartRateChart, breathRateChart,turnOverChart;
    private TextView switchDeviceText;
    /**
     * Runs through messageHandler and decrements pendingRequests for each finished request. The
     * dialog and the refresh spinner are cleared together only at zero, so both stay up until the
     * slower of the two calls returns.
     */
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_DONE:
                    pendingRequests--;
                    if (pendingRequests == 0) {
                        hideDialog();
                        refreshScrollView.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private HandlerUtil.StaticHandler messageHandler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * Set to 2 by requestAll, one per request it starts; only messageListener decrements it.
     */
    private int pendingRequests;

    /**
     * The day being shown, passed as the date argument of both requests. The calendar result
     * replaces it, and so does a date returned in the day report.
     */
    private String dayDate;
    /**
     * The device whose data is requested. The device switch result replaces it, and onBackPressed
     * hands it back to the caller when deviceSwitched is set.
     */
    private String relateDeviceId;
    /**
     * Becomes true after a device switch result and never resets, so back navigation always
     * reports the latest device.
     */
    private boolean deviceSwitched = false;

    private void initRefreshView() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // Only pulling down from the top triggers a refresh.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Without a network no request is made, so the refresh is completed here.
                // Otherwise the spinner would wait for MSG_REQUEST_DONE messages that never come.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    requestAll();
                } else {
                    refreshScrollView.onRefreshComplete();
                    ToastHelper.showShortMessage(mContext, getResources().getString(R.string.network_unavailable));
                }
            }
        });
    }

    /**
     * Puts the three line charts into their empty state: fixed time-axis labels, each chart's y
     * labels, no time or value points, and "--" as the statistic. It runs before the first load,
     * at the start of bindTotalReport and when the totals request fails, so a chart never keeps
     * another day's or device's series.
     */
    private void initCharts() {

        String[] axis = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00",
                "2016-01-26 10:00:00"};

        heartRateChart.setTitle(getString(R.string.report_heart_reat));
        heartRateChart.setStatistic(getString(R.string.report_average), "--", getString(R.string.time_minute));

        String[] y = {"150", "100", "50", "0"};
        // The trailing numeric and boolean arguments match those passed for the same chart in
        // bindTotalReport, so the empty and the bound chart use the same settings.
        heartRateChart.setChartData(axis, y, null, null, null, null, 100, 50, true);
        heartRateChart.setSuggestText(getString(R.string.report_normal_heart_reat));


        breathRateChart.setTitle(getString(R.string.breath_rate));
        breathRateChart.setStatistic(getString(R.string.report_average), "--", getString(R.string.time_minute));
        String[] breathY = {"30", "20", "10", "0"};
        breathRateChart.setChartData(axis, breathY, null, null, null, null, 20, 12, true);
        breathRateChart.setSuggestText(getString(R.string.normal_breath_rate));
        turnOverChart.setTitle(getString(R.string.turn_over));
        turnOverChart.setStatistic(getString(R.string.report_total), "--", getString(R.string.report_time));
        String[] turnOverY = {"30", "20", "10", "0"};
        // The turn-over chart gets no suggest text, here or in bindTotalReport.
        turnOverChart.setChartData(axis, turnOverY, null, null, null, null, 10, 25, false);
    }

    private void requestAll() {
        // The count is set before either request starts, so the MSG_REQUEST_DONE from each
        // callback counts down from 2.
        pendingRequests = 2;
        loadDayGradeReport();
        loadDayReportTotal();
    }

    @Override
    protected void attachWidget() {
        //适配沉浸式状态栏式
        View statusView = findViewById(R.id.view_stutas);
        // The status bar spacer is made visible only from KitKat (API 19) on; below that it keeps
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
        }

        ImageView imageView = (ImageView) findViewById(R.id.iv_back);

        switchDeviceText = (TextView) findViewById(R.id.tv_switch_device);
        initRefreshView();
        dayDateText = (TextView) findViewById(R.id.day_date);

        sleepCurve = (SleepReportCurve) findViewById(R.id.curve_chart);
        wakeText = (TextView) findViewById(R.id.tv_wake_length);
        lightSleepText = (TextView) findViewById(R.id.tv_light_sleep_length);
        deepSleepText = (TextView) findViewById(R.id.tv_deep_sleep_length);

        heartRateChart = (DayDataLineChart) findViewById(R.id.heart_rate_chart);
        breathRateChart = (DayDataLineChart) findViewById(R.id.breath_rate_chart);
        turnOverChart=(DayDataLineChart)findViewById(R.id.turn_over_chart);

        // The back arrow, the device switch text and the date text all route to onClick, which
        // dispatches on the view id.
        imageView.setOnClickListener(this);
        switchDeviceText.setOnClickListener(this);
        dayDateText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        // removeTitle runs as a side effect each time the layout id is requested.
        removeTitle();
        return R.layout.dp_activity_sleep_data;
    }

    @Override
    protected void initParams() {
        // Reads the extras written by start. dayDateText must already be bound by attachWidget,
        // and a missing "dayDate" extra makes the replace call below throw NullPointerException.
        Intent intent = getIntent();
        relateDeviceId = intent.getStringExtra("relateDevId");
        dayDate = intent.getStringExtra("dayDate");

        // Shows the date with slashes in place of its dashes.
        dayDateText.setText(dayDate.replace("-", "/"));

        // The charts are reset before loading, so they show axes and "--" even when no network
        // means no request is made.
        initCharts();
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            showDialog();
            requestAll();
        }
        // The device switch entry keeps its layout visibility unless the caller asks for it.
        if (intent.getBooleanExtra("showSwitchDev", false)) {
            switchDeviceText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only result code 1, not RESULT_OK (which is -1). Request code 111 comes from the
        // date click and 222 from the device switch click in onClick.
        if (resultCode == 1 && requestCode == 111 && data != null && data.getExtras() != null) {
            dayDate = (String) data.getExtras().get("date");
            // A new date reloads both parts without showing the dialog; the counter still ends the
            // refresh state once both calls return.
            requestAll();
            dayDateText.setText(dayDate.replace("-", "/"));
        }else if(resultCode==1&&requestCode==222 && data != null && data.getExtras() != null){
            relateDeviceId = (String) data.getExtras().get("switchDevId");
            // Marks the switch so onBackPressed reports it, then shows the dialog and reloads both
            // parts for the new device.
            deviceSwitched = true;
            showDialog();
            requestAll();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A result is set only after a switch; otherwise the caller receives the default canceled
        // result.
        if(deviceSwitched){
            Intent intent = new Intent();
            intent.putExtra("switchDevId",relateDeviceId);
            setResult(RESULT_OK,intent);
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // The date and device clicks open a screen for a result, handled in onActivityResult under
        // the matching request code.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.day_date:
                Intent intent = new Intent(mContext, SleepCalendarActivity.class);
                intent.putExtra("time", dayDate);
                intent.putExtra("deviceId", relateDeviceId);
                startActivityForResult(intent, 111);
                break;
            case R.id.tv_switch_device:
                Intent intent1 = new Intent(mContext, DeviceSwitchActivity.class);
                intent1.putExtra("relateDevId", relateDeviceId);
                startActivityForResult(intent1, 222);
                break;
        }

    }

    /**
     * Splits a minute count into hours and minutes. For example, 135 gives hour 2 and minute 15,
     * shown as "2", the hour string, "15", the minute string; minutes are not zero-padded.
     */
    private String formatDuration(int sleepTime) {
        int hour = sleepTime / 60;
        int minute = sleepTime % 60;
        return hour + getResources().getString(R.string.sp_hour)+minute + getResources().getString(R.string.sp_minute);
    }

    private String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(date).trim();
    }

    /**
     * Requests the graded day report for relateDeviceId and dayDate. Success binds the curve and
     * the stage durations; failure only counts down.
     */
    private void loadDayGradeReport() {
        DolphinApiClient.getInstance(api).getDayGradeReport(new BaseSubscriber<DayReportDataModel>(mContext) {
            @Override
            public void success(DayReportDataModel dayReportModel) {
                // The count-down is posted before binding, so it happens even when the model is
                // null.
                messageHandler.sendEmptyMessage(MSG_REQUEST_DONE);
                if (dayReportModel != null){
                    bindDayReport(dayReportModel);
                }
            }

            @Override
            public void failure(Throwable t) {
                messageHandler.sendEmptyMessage(MSG_REQUEST_DONE);
            }
        }, relateDeviceId, dayDate, "0");
    }


    /**
     * Requests the day's heart, breath and turn-over series. On failure the charts are reset to
     * empty and an error toast is shown.
     */
    private void loadDayReportTotal() {
        DolphinApiClient.getInstance(api).getDayReportTotal(new BaseSubscriber<DayReportTotalModel>(mContext) {
            @Override
            public void success(DayReportTotalModel dayReportTotalModel) {
                messageHandler.sendEmptyMessage(MSG_REQUEST_DONE);
                if (dayReportTotalModel != null){
                    bindTotalReport(dayReportTotalModel);
                }
            }

            @Override
            public void failure(Throwable t) {
                messageHandler.sendEmptyMessage(MSG_REQUEST_DONE);
                initCharts();
                ToastHelper.showShortMessage(mContext, getResources().getString(R.string.sr_getdataerror));
            }
        }, relateDeviceId, dayDate);
    }

    public static void start(Activity activity, String date, String devId, boolean showSwitchDev) {
        Intent intent = new Intent(activity, SleepDataActivity.class);
        intent.putExtra("dayDate", date);
        intent.putExtra("relateDevId", devId);
        intent.putExtra("showSwitchDev", showSwitchDev);
        // Launches with request code 222. The result set in onBackPressed carries "switchDevId",
        // the same key this screen reads from the device switch result.
        activity.startActivityForResult(intent, 222);
    }

    /**
     * Takes the date from the report, then draws the sleep-stage curve and fills the three
     * duration texts.
     */
    private void bindDayReport(DayReportDataModel dayReportModel){
        String reportDate = dayReportModel.getDataTime();
        // Also rejects the literal string "null" from the reply; in that case the requested date
        // is kept.
        if (reportDate != null && !"null".equals(reportDate)) {
            dayDate = reportDate;
            // 设置后续的请求日期， 以便于后续的加载
            dayDateText.setText(reportDate.replace("-", "/"));
        }

        List<DayReportDataModel.SleepStatusitem> sleepStatusItems = dayReportModel.getSleepStatusList();

        if (sleepStatusItems != null && sleepStatusItems.size() > 0) {
            // 曲线

            try {
                String first = TimeUtil.getUserZoneDateTimeString(sleepStatusItems.get(0).getStartTime());
                String last = TimeUtil.getUserZoneDateTimeString(sleepStatusItems.get(sleepStatusItems.size() - 1).getStartTime());
                // The axis spans the first to the last item's start time after conversion to the
                // user's zone, with 6 passed to AxisUtils as its count argument.
                String[] sleepAxis = AxisUtils.getAxisPoints(first, last, 6);

                String[] time = new String[sleepStatusItems.size()];
                String[] tag2 = new String[sleepStatusItems.size()];//具体状态的值

                for (int i = 0; i < sleepStatusItems.size(); i++) {
                    time[i] = TimeUtil.getUserZoneDateTimeString(sleepStatusItems.get(i).getStartTime());
                    // Each curve tag joins status and grade with a dash, e.g. status 2 and grade 3
                    // give "2-3".
                    tag2[i] = sleepStatusItems.get(i).getStatus() + "-" + sleepStatusItems.get(i).getGrade();
                }

                sleepCurve.setData(sleepAxis, time, tag2, first, last);

            } catch (ParseException e) {
                // A start time that fails to parse leaves the curve as it was, but the duration
                // texts below are still set.
                e.printStackTrace();
            }
        }else {
            // 曲线
            sleepCurve.setData(null, null, null, null, null);
            ToastHelper.showMessage(mContext,getResources().getString(R.string.dp_no_data));
        }

        // Each duration is read as a whole number of minutes in a string, and Integer.parseInt
        // throws NumberFormatException on anything else. A null value shows the label without a
        // duration.
        String deepSleepTime = dayReportModel.getDeepSleepDuration();
        if (deepSleepTime != null) {
            deepSleepText.setText(SleepDataActivity.this.getString(R.string.report_deep_sleep) + formatDuration(Integer.parseInt(deepSleepTime)));
        } else {
            deepSleepText.setText(getString(R.string.dp_deep_sleep));
        }
        String lowSleepTime = dayReportModel.getLightSleepDuration();
        if (lowSleepTime != null) {
            lightSleepText.setText(SleepDataActivity.this.getString(R.string.low_sleep) + formatDuration(Integer.parseInt(lowSleepTime)));
        } else {
            lightSleepText.setText(getString(R.string.dp_low_sleep));
        }


        String wakeSleepTime = dayReportModel.getWakeDuration();
        if (wakeSleepTime != null) {
            wakeText.setText(SleepDataActivity.this.getString(R.string.report_swake) + formatDuration(Integer.parseInt(wakeSleepTime)));
        } else {
            wakeText.setText(SleepDataActivity.this.getString(R.string.dp_swake_sleep));
        }
    }

    private void bindTotalReport(DayReportTotalModel dayReportTotalModel){
        // Every chart starts from its empty state, so a series missing from this reply does not
        // keep the values of an earlier day or device.
        initCharts();
        // Set as soon as any series binds; if none does, the charts are reset again at the end.
        boolean isBindChartsData = false;
        List<DayReportTotalModel.SleepChartModel> heartRateList = dayReportTotalModel.getHeartRateList();
        // Each of the three series is bound the same way: keys become user-zone times for the axis
        // and points, and values become the data. A ParseException skips only that series and
        // leaves it in its reset state.
        if (heartRateList!=null&& heartRateList.size()>0) {
            try {
                String first = TimeUtil.getUserZoneDateTimeString(heartRateList.get(0).getKey());

                String last = TimeUtil.getUserZoneDateTimeString(heartRateList.get(heartRateList.size() - 1).getKey());

                String[] axis = AxisUtils.getAxisPoints(first, last, 6);
                String[] y = {"150", "100", "50", "0"};
                String[] time = new String[heartRateList.size()];
                String[] data = new String[heartRateList.size()];
                for (int i = 0; i < heartRateList.size(); i++) {
                    time[i] = TimeUtil.getUserZoneDateTimeString(heartRateList.get(i).getKey());
                    data[i] = heartRateList.get(i).getValue();
                }
                heartRateChart.setTitle(getString(R.string.report_heart_reat));
                // Without an analysis block the statistic stays at "--" from initCharts.
                if (dayReportTotalModel.getHeartRateAnalysis() != null) {
                    heartRateChart.setStatistic(getString(R.string.report_average), dayReportTotalModel.getHeartRateAnalysis().statisticalData, getString(R.string.time_minute));
                }
                heartRateChart.setSuggestText(getString(R.string.report_normal_heart_reat));
                heartRateChart.setChartData(axis, y, time, data, first, last, 100, 50, true);
                isBindChartsData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        List<DayReportTotalModel.SleepChartModel> breathRateList = dayReportTotalModel.getBreathRateList();
        if (breathRateList!=null&&breathRateList.size()>0) {
            try {
                String first = TimeUtil.getUserZoneDateTimeString(breathRateList.get(0).getKey());

                String last = TimeUtil.getUserZoneDateTimeString(breathRateList.get(breathRateList.size() - 1).getKey());

                String[] axis = AxisUtils.getAxisPoints(first, last, 6);
                String[] y = {"30", "20", "10", "0"};
                String[] time = new String[breathRateList.size()];
                String[] data = new String[breathRateList.size()];
                for (int i = 0; i < breathRateList.size(); i++) {
                    time[i] = TimeUtil.getUserZoneDateTimeString(breathRateList.get(i).getKey());
                    data[i] = breathRateList.get(i).getValue();
                }
                breathRateChart.setTitle(getString(R.string.breath_rate));
                if (dayReportTotalModel.getBreathRateAnalysis() != null) {
                    breathRateChart.setStatistic(getString(R.string.report_average), dayReportTotalModel.getBreathRateAnalysis().statisticalData, getString(R.string.time_minute));
                }
                breathRateChart.setSuggestText(getString(R.string.normal_breath_rate));
                breathRateChart.setChartData(axis, y, time, data, first, last, 20, 12, true);
                isBindChartsData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        List<DayReportTotalModel.SleepChartModel> turnOverList = dayReportTotalModel.getTurnOverList();
        if (turnOverList!=null&&turnOverList.size()>0) {
            try {
                String first = TimeUtil.getUserZoneDateTimeString(turnOverList.get(0).getKey());
                String last = TimeUtil.getUserZoneDateTimeString(turnOverList.get(turnOverList.size() - 1).getKey());

                String[] axis = AxisUtils.getAxisPoints(first, last, 6);
                String[] y = {"30", "20", "10", "0"};
                String[] time = new String[turnOverList.size()];
                String[] data = new String[turnOverList.size()];
                for (int i = 0; i < turnOverList.size(); i++) {
                    time[i] = TimeUtil.getUserZoneDateTimeString(turnOverList.get(i).getKey());
                    data[i] = turnOverList.get(i).getValue();
                }
                turnOverChart.setTitle(getString(R.string.turn_over));
                if (dayReportTotalModel.getTurnOverAnalysis() != null) {
                    turnOverChart.setStatistic(getString(R.string.report_total), dayReportTotalModel.getTurnOverAnalysis().statisticalData, getString(R.string.report_time));
                }
                turnOverChart.setChartData(axis, y, time, data, first, last, 10, 25, false);
                isBindChartsData = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!isBindChartsData){
            initCharts();
        }
    }
}
