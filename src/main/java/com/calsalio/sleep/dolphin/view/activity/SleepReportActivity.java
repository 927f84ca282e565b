/*
 * Shows one day's sleep report: the sleep time range and duration, a sleep-stage curve with
 * deep-sleep, heart-rate, breathing and turn-over figures, and two tabs for label analysis and
 * recommended reading. When online and logged in, it loads the report for the user's stored device
 * id, then fetches the device list and may switch to the earliest-bound device and load again; it
 * also checks the sleep plan status, showing the result once per day. When online but logged out,
 * it fills the time and tabs from locally saved values. Every summary request reads the shared
 * fields currentDate, deviceId and reportType, which the calendar and device pickers change before
 * reloading.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.DateParser;
import com.calsalio.communitybase.PreferenceUtil;
import com.calsalio.communitybase.TabPagerAdapter;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.DolphinApiClient;
import com.calsalio.sleep.dolphin.model.DayReportDataModel;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.calsalio.sleep.dolphin.model.ReportSummaryModel;
import com.calsalio.sleep.dolphin.model.SleepLabelModel;
import com.calsalio.sleep.dolphin.model.SleepPlanCompState;
import com.calsalio.sleep.dolphin.model.SleepTimeModel;
import com.calsalio.sleep.dolphin.model.UserLabelModel;
import com.calsalio.sleep.dolphin.view.DolphinMainActivity;
import com.calsalio.sleep.dolphin.view.dialog.PlanTipDialog;
import com.calsalio.sleep.dolphin.view.fragment.RecommendArticleFragment;
import com.calsalio.sleep.dolphin.view.fragment.ReportAnalysisFragment;
import com.calsalio.sleep.dolphin.view.widget.SleepReportCurve;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SleepReportActivity extends DolphinBaseActivity {
    /**
     * Date in yyyy-MM-dd form that is sent with every summary request; it starts from
     * setDefaultDate, changes with the calendar result, and is replaced by whatever dataTime the
     * server returns.
     */
    private String currentDate;//当前日期
    private LinearLayout sleepDataLayout;
    private RelativeLayout sleepTimeLayout;
    private TextView timeLengthView;
    private TextView timeExtentView;
    private LinearLayout shareLayout;
    private LinearLayout reportChartLayout;
    private SleepReportCurve sleepCurve;
    private TextView asleepLengthView;
    private TextView heartRateView;
    private TextView breathRateView;
    private TextView turnOverView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ReportAnalysisFragment analysisFragment;
    private RecommendArticleFragment recommendFragment;
    private boolean fromMain = false;//是否从首页进入
    /**
     * Sent as the third argument of the summary request. It is "2" only when the screen is opened
     * from the main screen, and it switches to "1" once the user picks a date or a device.
     */
    private String reportType;//报告类型，从首页进入为2，否则为1
    /**
     * Stays null until a stored id is read or a device is chosen. An empty string means the device
     * list came back empty, and the value is saved per user under the key userId + "devIds".
     */
    private String deviceId;//设备id
    /**
     * Becomes true once the server returns more than one device and is passed on to
     * SleepDataActivity; nothing here resets it to false.
     */
    private boolean hasMultipleDevices=false;

    /**
     * Preferences key for the yyyy-MM-dd day on which the plan result was last shown, so the tip
     * appears at most once a day.
     */
    public static final String PLAN_FINISHED_DATE_KEY = "KEY_PLAN_FINISHED_DATE";
    /**
     * 获取设备列表
     */
    private void loadDeviceList() {
        // Runs after loadUserData has already requested a report with the stored id, so this
        // callback only reloads when the device choice has to change. Failures are only logged.
        DeviceManager.getInstance().getServerDeviceList().subscribe(new BaseSubscriber<List<DeviceBean>>(mContext) {
            @Override
            public void success(List<DeviceBean> data) {

                if (data != null && data.size() > 0) {
                    // With at least one device, selectDevice decides whether the stored id is
                    // still valid and reloads only if it is not.
                    selectDevice(data);
                }else{
                    reportChartLayout.setVisibility(View.GONE);
                    // With no devices, the report is requested without a device. If deviceId is
                    // null, it loads for the current date. If deviceId holds an id, the screen
                    // also goes back to the default date. If deviceId is already empty, nothing
                    // reloads, because that request has already run.
                    if (deviceId == null) {
                        deviceId = "";
                        loadReportSummary();
                    } else if (!TextUtils.isEmpty(deviceId)) {
                        deviceId = "";
                        currentDate = defaultDate;
                        loadReportSummary();
                    }
                    // Clears the stored id so the next visit does not ask for a device the user no
                    // longer has.
                    SharePreferencesUtil.putString(mContext,userId+"devIds","");

                }
                // Checked separately from the branch above, so a single device leaves the flag
                // unchanged.
                if(data!=null&&data.size()>1){
                    hasMultipleDevices=true;
                }
            }

            @Override
            public void failure(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    //日期变化时刷新fragment
    private void refreshFragmentsDate() {
        // The fragments exist only after initTabs has run; before that they take the date through
        // newInstance, so there is nothing to refresh.
        if (analysisFragment != null && recommendFragment != null) {
            analysisFragment.refresh(currentDate);
            recommendFragment.refresh(currentDate);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_sleep_report;
    }

    @Override
    protected void attachWidget() {
        MobclickAgent.onEvent(mContext, "report_enter_article");
        sleepDataLayout = findViewById(R.id.ll_sleep_data);
        sleepTimeLayout = findViewById(R.id.rl_sleep_time);
        timeLengthView = findViewById(R.id.tv_time_length);
        timeExtentView = findViewById(R.id.tv_time_extent);
        shareLayout = findViewById(R.id.ll_share);
        reportChartLayout = findViewById(R.id.ll_report_chart);
        sleepCurve = findViewById(R.id.sleep_report_curve);
        asleepLengthView = findViewById(R.id.tv_asleep_length);
        heartRateView = findViewById(R.id.tv_heart_rate);
        breathRateView = findViewById(R.id.tv_breath_rate);
        turnOverView = findViewById(R.id.tv_turn_over);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Both layouts send clicks to this activity's onClick, which picks the action by view id.
        shareLayout.setOnClickListener(this);
        reportChartLayout.setOnClickListener(this);

    }

    @Override
    protected void initParams() {
        // Reads the extras first, because the default date and report type set there are needed by
        // the title below and by every later request.
        readIntentExtras();
        mCustomTitle.setTitle(formatDateTitle(currentDate));
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.report_bg));//设置背景颜色
        // Logged-in users get server data and the plan check. Logged-out users with a network get
        // local data only. With no network nothing loads here, and onResume shows the offline
        // error.
        if (NetworkUtil.isNetworkAvailable(mContext) && LoginModelImpl.isLogin()) {
            loadUserData();
            loadPlanStatus();
        } else if (NetworkUtil.isNetworkAvailable(mContext)) {
            loadLocalData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 111 with result 1 returns a picked date. The report type drops to "1" so the
        // request uses that date, and both the summary and the fragments reload.
        if (requestCode == 111 && resultCode == 1) {
            if (data != null) {
                this.reportType = "1";
                String date = data.getStringExtra("date");
                this.currentDate = date;
                mCustomTitle.setTitle(formatDateTitle(date));
                loadReportSummary();
                refreshFragmentsDate();
            }
        } else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String devId = data.getStringExtra("switchDevId");
                this.deviceId=devId;
                this.reportType= "1";
                loadReportSummary();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //当前时间是否不晚于12:00
    private boolean isBeforeNoon() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // Minutes since midnight, so 9:30 gives 570 and 12:00 gives exactly 720, which still
        // counts as before noon, while 12:01 gives 721, which does not.
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return minute <= 720;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            this.fromMain = intent.getBooleanExtra("isFromMain", false);
            // Asks for yesterday's report no matter what time it is; setDefaultDate below reads
            // it.
            this.showYesterdayData = intent.getBooleanExtra("yesterdayData", false);
        }

        if (fromMain) {
            // The calendar icon appears only when the screen is opened from the main screen.
            // Logged-out users are sent to login instead of the calendar.
            mCustomTitle.setRightImage(R.drawable.icon_calendar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginModelImpl.isLogin()) {
                        SleepCalendarActivity.start(SleepReportActivity.this, currentDate, deviceId);
                    } else {
                        HetLoginActivity.launchWithAccount(mContext, null);
                    }
                }
            });
            shareLayout.setVisibility(View.GONE);
        }
        this.reportType = fromMain ? "2" : "1";
        // Sets both currentDate and defaultDate, which the device-switching code later restores.
        setDefaultDate(showYesterdayData);
    }

    public static void start(Context context, boolean fromMain) {
        // Opens the report for the usual default date, not forced to yesterday.
        start(context, fromMain, false);
    }

    public static void start(Context context, boolean fromMain, boolean yesterdayData) {
        Intent starter = new Intent(context, SleepReportActivity.class);
        starter.putExtra("isFromMain", fromMain);
        starter.putExtra("yesterdayData", yesterdayData);
        context.startActivity(starter);
    }

    /**
     * 绑定日报信息
     */

    private void bindDayReport(DayReportDataModel summaryDayGradeReport) {
        // The chart appears only when at least one sleep status item exists. Only then does this
        // part count toward hasData.
        if (summaryDayGradeReport != null && summaryDayGradeReport.getSleepStatusList().size() > 0) {
            hasData = true;
            reportChartLayout.setVisibility(View.VISIBLE);
            bindDayReportDetails(summaryDayGradeReport);
        } else {
            reportChartLayout.setVisibility(View.GONE);
        }
    }

    //格式化日期标题
    private String formatDateTitle(String date) {
        // Parses the yyyy-MM-dd date and rewrites it with the full weekday name in the device
        // locale. If parsing fails, the input string is returned unchanged.
        SimpleDateFormat fromFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date fromTime = fromFmt.parse(date);
            SimpleDateFormat toFmt = new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.getDefault());
            return toFmt.format(fromTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 绑定睡眠时间
     */

    private void bindSleepTime(SleepTimeModel sleepTime) {
        // A null model leaves the time views as they were. A model missing either field resets the
        // texts to their placeholders and hides the section.
        if (sleepTime != null) {
            String sleepBeginTime = sleepTime.getSleepNum();
            String sleepDuration = sleepTime.getSleepDuration();
            if (sleepBeginTime != null && sleepDuration != null) {
                hasData = true;
                sleepTimeLayout.setVisibility(View.VISIBLE);
                timeExtentView.setText(sleepBeginTime);//范围
                // The duration is taken as whole minutes, so "455" is shown as 7 hours 35 minutes.
                timeLengthView.setText(formatDuration(Integer.parseInt(sleepDuration)));//时长
            } else {
                timeExtentView.setText(getResources().getString(R.string.sleep_report_time));
                timeLengthView.setText(getResources().getString(R.string.sleep_report_hour_minute));

                sleepTimeLayout.setVisibility(View.GONE);//去除掉睡眠时间的部分
            }
        }
    }

    //格式化睡眠时长
    private SpannableString formatDuration(int totalTime) {
        // For 135 minutes, hour is 2 and minute is 15, which gives the text 2, hour unit, 15,
        // minute unit.
        int hour = totalTime / 60;
        int minute = totalTime % 60;
        String text = hour + getResources().getString(R.string.sp_hour2) + minute + getResources().getString(R.string.sp_minute);
        SpannableString sp = new SpannableString(text);
        int hourIndex = text.indexOf(getResources().getString(R.string.sp_hour2));
        int minuteIndex = text.indexOf(getResources().getString(R.string.sp_minute));
        // Enlarges the hour digits from the start of the text up to the hour unit. In the 135
        // example this is just "2".
        sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 20)), 0, hourIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置字体大小
        // Starts one character after the start of the hour unit and stops at the minute unit, so
        // with a one-character hour unit it enlarges exactly "15".
        sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 20)), hourIndex + 1, minuteIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
        return sp;
    }

    private void bindDayReportDetails(DayReportDataModel model) {
        List<DayReportDataModel.SleepStatusitem> itemList = model.getSleepStatusList();
        try {
            // The first and last status items give the time span of the curve. Each item's start
            // time is converted to the user's zone before drawing.
            String startTime = TimeUtil.getUserZoneDateTimeString(itemList.get(0).getStartTime());
            String endTime = TimeUtil.getUserZoneDateTimeString(itemList.get(itemList.size() - 1).getStartTime());
            // Splits the span into six axis labels for the curve.
            String[] axisPose = AxisUtils.getAxisPoints(startTime, endTime, 6);
            String[] sleepTimes = new String[itemList.size()];
            String[] levels = new String[itemList.size()];
            for (int i = 0; i < itemList.size(); i++) {
                sleepTimes[i] = TimeUtil.getUserZoneDateTimeString(itemList.get(i).getStartTime());
                // Each level is status and grade joined by a dash, kept in the same order as
                // sleepTimes so the curve can pair them.
                levels[i] = itemList.get(i).getStatus() + "-" + itemList.get(i).getGrade();
            }
            sleepCurve.setData(axisPose, sleepTimes, levels, startTime, endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String deepSleepDuration = model.getDeepSleepDuration();//深睡时长
        if (deepSleepDuration != null) {
            // Deep sleep is given in minutes. 135 becomes 2 plus the hour unit plus 15 plus the
            // minute unit, with no enlarged digits here.
            int totalTime = Integer.parseInt(deepSleepDuration);
            int hour = totalTime / 60;
            int minute = totalTime % 60;
            String text = hour + getResources().getString(R.string.sp_hour) + minute + getResources().getString(R.string.sp_minute);
            asleepLengthView.setText(text);
        } else {
            asleepLengthView.setText(getResources().getString(R.string.sleep_report_hour_minute));
        }
        String heartRate = model.getHeartRate();//心率
        if (heartRate != null) {
            // Rates are shown as the server text followed by the per-minute unit. A missing value
            // shows a placeholder instead.
            heartRateView.setText(String.valueOf(heartRate+getResources().getString(R.string.sp_perminute)));
        } else {
            heartRateView.setText(getResources().getString(R.string.sp_perminute2));
        }
        String breathRate = model.getBreathRate();//呼吸率
        if (breathRate != null) {
            breathRateView.setText(String.valueOf(breathRate+getResources().getString(R.string.sp_perminute)));
        } else {
            breathRateView.setText(getResources().getString(R.string.sp_perminute2));
        }
        String turnOverTimes = model.getTurnOverTimes();//辗转次数
        if (turnOverTimes != null) {
            turnOverView.setText(String.valueOf(turnOverTimes+getResources().getString(R.string.sp_per)));
        } else {
            turnOverView.setText(getResources().getString(R.string.sp_per2));
        }

    }

    /**
     * 查询报告汇总数据
     */
    private void loadReportSummary() {
        showDialog();
        // Sends deviceId, currentDate and reportType as they are when the request is made, so they
        // must be set before calling. A loading dialog covers the request and is hidden on both
        // outcomes.
        DolphinApiClient.getInstance(api).getNewSleepReport(new BaseSubscriber<ReportSummaryModel>(mContext) {
            @Override
            public void success(ReportSummaryModel data) {
                if (data != null) {
                    // The server may answer for a different day than the one asked for. The screen
                    // then takes on that day, and the fragments are refreshed to match.
                    if (!currentDate.equals(data.getDataTime())) {
                        currentDate = data.getDataTime();
                        refreshFragmentsDate();
                    }
                    mCustomTitle.setTitle(formatDateTitle(currentDate));
                    // Each binder below sets hasData when its part has content. The empty-data
                    // message appears only if none of them did.
                    hasData = false;//重置是否有数据的标记
                    bindSleepTime(data.getSleepTime());
                    bindDayReport(data.getSummaryDayGradeReport());
                    bindUserLabels(data.getUserLabelList());
                    if (hasData) {
                        errorView.setVisibility(View.GONE);
                    } else {
                        errorView.showError(0, mContext.getResources().getString(R.string.sr_empty_data));
                    }
                } else {
                    errorView.showError(0, mContext.getResources().getString(R.string.sr_empty_data));
                }
                hideDialog();
            }

            @Override
            public void failure(Throwable e) {
                e.printStackTrace();
                hideDialog();
                // A failed request shows a retry error; onRetry reloads through the same path as
                // first entry.
                errorView.showError(2, mContext.getResources().getString(R.string.dolphinbay_retry));
            }
        }, deviceId, currentDate, reportType);
    }

    /**
     * Date picked at start-up, restored whenever the device changes so a new device begins from
     * the usual day.
     */
    private String defaultDate;//默认日期

    /**
     * The parameter asks for yesterday's date no matter what. Otherwise the date is yesterday up
     * to 12:00 and today after that.
     */
    private void setDefaultDate(boolean defaultDate) {
        String date;
        if (defaultDate) {
            date = TimeUtil.getYesterday();
        } else {
            date = isBeforeNoon() ? TimeUtil.getYesterday() : getTodayDate();
        }
        this.currentDate = date;
        this.defaultDate = date;
    }

    /**
     * 获取今天的日期
     */
    private String getTodayDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = sdf.format(d);
        return date.trim();
    }

    /**
     * Id of the logged-in user, prefixing the preferences key for that user's stored device id.
     */
    private String userId;
    private boolean showYesterdayData = false;

    /**
     * 加载用户信息
     */
    private void loadUserData() {
        // Creates the tabs once, with no labels and empty ids, so analysisFragment exists before
        // any summary result calls showLabels.
        initTabs(null, "");

        HetUserInfoBean mCurrentUser = UserInfoManager.getInstance().getCurrentUser();
        if (mCurrentUser != null && mCurrentUser.getUserId() != null) {
            userId = mCurrentUser.getUserId();
        }

        // A stored id, even an empty one, lets the report load right away without waiting for the
        // device list below.
        String devIds = SharePreferencesUtil.getString(mContext, userId + "devIds");
        if (devIds != null) {
            deviceId = devIds;
            loadReportSummary();
        }
        loadDeviceList();
    }


    private void loadLocalData() {
        //展示睡眠时间范围和时长
        String sleeptime = SharePreferencesUtil.getString(mContext, "sleeptime");
        String getuptime = SharePreferencesUtil.getString(mContext, "getuptime");
        if (!TextUtils.isEmpty(sleeptime) && !TextUtils.isEmpty(getuptime)) {
            // The saved values are cut at character 11, which in a yyyy-MM-dd HH:mm value leaves
            // just the HH:mm time.
            timeExtentView.setText(getResources().getString(R.string.sleep_report_time) + sleeptime.substring(11) + "-" + getuptime.substring(11));
            // The duration comes from the minute difference between the saved sleep and get-up
            // times.
            timeLengthView.setText(formatDuration(getSleepMinutes(sleeptime, getuptime)));
        }

        // Reads the local label rows stored for the current day; each row's description holds a
        // JSON list of labels.
        List<LocalLabelBean> localLabelBeans = new Select()
                .from(LocalLabelBean.class)
                .where("dataTime = ?", currentDate)
                .execute();//查询当日的localLabelBeans


        List<SleepLabelModel> sleepLabelModels = new ArrayList<>();
        if (localLabelBeans != null && localLabelBeans.size() > 0) {
            for (LocalLabelBean localLabelBean : localLabelBeans) {
                if (!TextUtils.isEmpty(localLabelBean.getDescription())) {
                    // Every non-empty description is parsed with Gson and merged into one list
                    // across all rows of the day.
                    sleepLabelModels.addAll((ArrayList<SleepLabelModel>) GsonUtil.getInstance().toObject(localLabelBean.getDescription(), new TypeToken<List<SleepLabelModel>>() {
                    }.getType()));
                }
            }
        }
        if (sleepLabelModels.size() > 0) {
            // The tabs are built here only if labels exist, and only if no earlier call built
            // them; with no local labels the tab area stays empty.
            initTabs((ArrayList<SleepLabelModel>) sleepLabelModels, joinLabelIds(sleepLabelModels));
        }

    }

    //绑定用户标签
    private void bindUserLabels(List<UserLabelModel> userLabels) {
        // Joins the label lists of every user label group, skipping null or empty groups. With no
        // labels at all, null is passed on to the fragment.
        List<SleepLabelModel> allLabels = null;
        if (userLabels != null && userLabels.size() > 0) {
            allLabels = new ArrayList<>();
            for (UserLabelModel model : userLabels) {
                List<SleepLabelModel> labels = model.getSleepLabelList();
                if (labels != null && labels.size() > 0) {
                    allLabels.addAll(labels);
                }
            }
        }
        if (allLabels != null && allLabels.size() > 0) {
            hasData = true;
        }
        // Needs analysisFragment to exist, which initTabs in loadUserData ensures before any
        // summary request.
        analysisFragment.showLabels(allLabels);
    }


    private void initTabs(ArrayList<SleepLabelModel> sleepLabelModels, String sleepLabelIds) {
        // Guarded so later calls do not add duplicate tabs or replace the adapter; the first
        // call's labels and date go into the fragments.
        if (analysisFragment == null) {
            analysisFragment = ReportAnalysisFragment.newInstance(sleepLabelModels, currentDate, sleepLabelIds);
            recommendFragment = RecommendArticleFragment.newInstance(currentDate, sleepLabelIds);
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(analysisFragment);
            fragments.add(recommendFragment);
            String[] titles = new String[]{getString(R.string.sleep_analysis), getString(R.string.recommend_read)};
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
            tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
            // The adapter and tabs share one titles array, so tab order matches the fragment
            // order: analysis first, then reading.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    protected void onRetry() {
        // Retries the same loading path as initParams when online; offline it only shows a toast.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (LoginModelImpl.isLogin()) {
                loadUserData();
                loadPlanStatus();
            } else {
                loadLocalData();
            }
        } else {
            ToastHelper.showMessage(mContext,mContext.getResources().getString(R.string.no_network));
        }
    }

    /**
     * Produces a comma-separated list of label ids, such as "3,7,9" for three labels. It is called
     * only with a non-empty list, so there is always a trailing comma to cut.
     */
    private String joinLabelIds(List<SleepLabelModel> sleepLabelModels) {
        StringBuilder sb = new StringBuilder();
        for (SleepLabelModel labelModel : sleepLabelModels) {
            sb.append(labelModel.getLabelId()).append(",");
        }
        String joined = sb.toString();
        return joined.substring(0, joined.length() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share://分享
                MobclickAgent.onEvent(mContext, "getup_enter_share");
                MobclickAgent.onEvent(mContext, "GetUp_ShareOnclick");
                ShareActivity.start(this, false);
                break;
            case R.id.ll_report_chart://查看报告图表
                // Opens the chart view for the same date and device, along with whether the user
                // has more than one device.
                SleepDataActivity.start(this, currentDate, deviceId, hasMultipleDevices);
                break;

        }
    }

    /**
     * 选择设备
     */
    private void selectDevice(List<DeviceBean> jsonArray) {
        //过滤所有设备挑出最早的deviceId
        StringBuilder deviceIds = new StringBuilder();
        deviceIds.append("");
        String deviceLabel = "";
        // Starts from the first device's bind time. With "less than or equal" in the loop, the
        // last device among equal earliest bind times wins.
        long minBindTime = parseTimeMillis(jsonArray.get(0).getBindTime().trim());
        for (DeviceBean deviceBean : jsonArray) {
            String localBindTime = deviceBean.getBindTime().trim();
            long bindTime = parseTimeMillis(localBindTime);
            if (bindTime <= minBindTime) {
                minBindTime = bindTime;
                deviceLabel = deviceBean.getDeviceId().trim();
            }
            // Collects every device id with an underscore after it, so three devices give
            // "a_b_c_", which is used below to check the current id.
            deviceIds.append(deviceBean.getDeviceId().trim()).append("_");
        }
        // Reloads only if the current id text is not found in that joined list, or if it is empty.
        // In that case the earliest device is chosen, the date goes back to the default, and the
        // new choice is saved for this user.
        String originDeviceId = deviceIds.toString().trim();
        //判断拿到deviceId原本列表是否包含
        if (!originDeviceId.contains("" + this.deviceId) || TextUtils.isEmpty("" + this.deviceId)) {
            //当设备列表改变，或者获取到的deviceId为空,取最早的deviceId
            this.deviceId = deviceLabel;
            this.currentDate = defaultDate;
            loadReportSummary();
            SharePreferencesUtil.putString(mContext,userId+"devIds",deviceId);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the offline error each time the screen resumes without a network; the null check
        // covers an errorView that has not been set up.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            if (errorView != null) {
                errorView.showError(1, mContext.getResources().getString(R.string.dolphinbay_nonet));
            }
        }
    }

    public static int getSleepMinutes(String startTime, String stopTime) {
        // Parses both values at minute precision. For a sleep time of 23:10 and a get-up time of
        // 06:45 the next day, the difference is 455 minutes. Parse errors give 0, and a stop time
        // before the start gives a negative result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        sdf.setLenient(true);
        try {
            Date sstartTime = sdf.parse(startTime);
            Date sstopTime = sdf.parse(stopTime);
            long mm = sstopTime.getTime() - sstartTime.getTime();
            double minute = mm / (1000 * 60d);
            // The difference is whole minutes for minute-precision input, so rounding up usually
            // has no effect.
            return (int) Math.ceil(minute);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 解析时间为毫秒数
     */
    public long parseTimeMillis(String startTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setLenient(true);
        try {
            // Subtracts the parsed local-time epoch string, so the result is a local wall-clock
            // count. Values stay comparable with each other, which is all selectDevice needs. A
            // parse failure returns 0.
            Date time = sdf.parse("1970-01-01 00:00:00");
            Date startdata = sdf.parse(startTime);
            return startdata.getTime() - time.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置选项卡间距下划线的长度，不设置的话长度是默认tab的长度
     */
    private void setTabIndicatorPadding(TabLayout tabLayout, int padding) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip == null) {
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (ll_tab == null) {
            return;
        }
        //设置左右间距
        int margin = (this.tabLayout.getWidth() / 2 - padding) / 2;
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = margin;
            params.rightMargin = margin;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back to the main screen, on tab 5 if the report was opened from there and on tab 0
        // otherwise, before the normal back handling.
        DolphinMainActivity.startWithTab(mContext,fromMain? 5:0);
        super.onBackPressed();
    }

    private void showPlanTip(SleepPlanCompState model) {

        if (model == null) {
            return;
        }

        // The dialog is built once, so its days and points come from the first state it was shown
        // with. Confirming submits the next plan.
        if (planTipDialog == null) {
            planTipDialog = new PlanTipDialog(this, R.style.NoBackGroundDialog);
            planTipDialog.setFinishedDays(model.getTotalDays());
            planTipDialog.setPoint(model.getPoint());
            planTipDialog.setListener(new PlanTipDialog.ClickListener() {
                @Override
                public void onConfirmClicked() {
                    setPlan();
                }
            });
        }

        planTipDialog.show();
    }

    private boolean hasData;
    private PlanTipDialog planTipDialog;

    private void loadPlanStatus() {
        // Failures are only logged, so the plan tip is simply skipped.
        DolphinApiClient.getInstance(api).getDaySleepPlan(new BaseSubscriber<SleepPlanCompState>(mContext) {
            @Override
            public void success(SleepPlanCompState data) {
                if (data == null) {
                    return;
                }

                // Only status 1 leads to a tip; other statuses and repeat visits on the same day
                // return early.
                if (data.getStatus() != 1) {
                    return;
                }

                if (isPlanFinishedToday()) {
                    return;
                }

                // On the last day of the plan, a dialog offers the next plan. Otherwise a toast
                // shows the points earned.
                if (data.getLastDay() == 1) {
                    showPlanTip(data);
                } else {
                    String tipMessage = String.format(getString(R.string.tip_plan_finishd_today), data.getPoint());
                    ToastHelper.showLongMessage(SleepReportActivity.this, tipMessage);
                }

                // Records today once a tip has been shown, so later visits today skip it.
                savePlanFinishedDate();
            }

            @Override
            public void failure(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    //今天是否已保存过计划完成日期
    private boolean isPlanFinishedToday() {
        SharedPreferences preferences = PreferenceUtil.getPreferences(this);
        // Compares the saved day with today's yyyy-MM-dd string. If nothing has been saved, the
        // answer is false.
        String planFinishedDate = preferences.getString(PLAN_FINISHED_DATE_KEY, null);
        if (planFinishedDate != null) {
            String today = DateParser.format(Calendar.getInstance().getTime(), "yyyy-MM-dd");
            return today.equals(planFinishedDate);
        }

        return false;
    }

    private void savePlanFinishedDate() {
        SharedPreferences preferences = PreferenceUtil.getPreferences(this);

        String today = DateParser.format(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        // Overwrites any earlier day, so only the most recent one is kept.
        preferences.edit().putString(PLAN_FINISHED_DATE_KEY, today).apply();
    }

    //提交计划
    private void setPlan() {
        DolphinApiClient.getInstance(api).getNextSleepPlan(new BaseSubscriber<String>(this) {
            @Override
            public void success(String data) {
                // A success closes the dialog if it is still open and confirms with a toast.
                if (planTipDialog != null && planTipDialog.isShowing()) {
                    planTipDialog.dismiss();
                }

                ToastHelper.showLongMessage(SleepReportActivity.this, getString(R.string.tip_plan_set_success));
            }

            @Override
            public void failure(Throwable e) {
                // A failure leaves the dialog open so the user can confirm again.
                ToastHelper.showLongMessage(SleepReportActivity.this, getString(R.string.tip_plan_set_failed));
            }
        });

    }

}
