/*
 * Shows one Wi-Fi mattress: its battery and presence state from live run reports, and a day's
 * breathing, heart-rate and turnover charts fetched from the server. attachWidget binds the views
 * and click handlers, and initParams picks the starting day and makes the first history request.
 * The OnUpdateInView callbacks then react to pushed run data and device status. selectedDate is
 * shared by the date label, the arrow and calendar navigation, pull-to-refresh and getHistoryData,
 * which hands a successful response to renderHistory. Per-device flags in DeviceCache carry the
 * power state and the last low-battery prompt day between visits.
 */
package com.calsalio.mattressdevs.wifimattress;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.base.WifiBaseActivity;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.zalrivia.library.basecore.utils.ReportDateModel;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.DeviceCache;
import com.calsalio.communitybase.MattressPopHelper;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.blemattress.MattressCalendarActivity;
import com.calsalio.mattressdevs.blemattress.UserHelpActivity;
import com.calsalio.mattressdevs.callback.MattressPopListener;
import com.calsalio.mattressdevs.model.wifimatress.MatressWifiDataModel;
import com.calsalio.mattressdevs.model.wifimatress.WifiMatressRunData;
import com.calsalio.mattressdevs.weiget.CurrencyHeader;
import com.calsalio.mattressdevs.weiget.SleepDataReportView2;
import com.calsalio.mattressdevs.weiget.SpringProgressView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Wi-Fi mattress main screen activity.
 */
public class MattressWifiActivity extends WifiBaseActivity {
    private static final String TAG = "MattressWifiActivity";

    /**
     * Returns no converter: run reports arrive as JSON in onUpdateRun and are parsed there with
     * GsonUtil into WifiMatressRunData.
     */
    @Override
    protected IDataConver getIDataConver() {
        return null;
    }

    private SmartRefreshLayout refreshLayout;
    private SleepDataReportView2 breathView, heartView, turnoverView;
    private SpringProgressView powerView;
    private Button realTimeBtn;
    private TextView allTimeTv, heartTv, breathTv, turnoverTv, nameTv, powerTv, stateTv;
    private TextView dayDateView;
    private ImageView iconBack, iconNext;
    /**
     * Day being shown, as a yyyy-MM-dd string; weekdayOf parses it with that pattern, and the
     * request, calendar and arrow navigation all read or replace it.
     */
    private String selectedDate;
    private LinearLayout haveDataLayout;
    private SimpleDraweeView logoView;
    private LinearLayout refreshStateLayout, stateLayout;
    private TextView poweringTv;
    private LinearLayout powerLayout;
    private TextView heartRangeTv, breathRangeTv;
    /**
     * Compared with the running app's package name; only on a match does the title's right icon
     * open a two-item menu instead of going straight to device details.
     */
    private String sleepPackageName = "com.calsalio.c_sleep";
    private ImageView deviceIcon;
    private ImageView syncIv;
    private TextView syncTv;

    /**
     * Second tap target that opens the same real-time screen as realTimeBtn.
     */
    private RelativeLayout rlRealTimeBtn;//实时监测
    /**
     * One banner shared by the offline, network-error and low-battery states; errorTv and userIcon
     * are set each time, and it is clickable only in the offline case, where onClick opens the
     * help page.
     */
    private RelativeLayout disconnectLayout;
    private TextView errorTv;
    private ImageView userIcon;

    /**
     * Four presence animations, of which the code keeps at most one visible: 0 plays at start, 1
     * plays when someone appears and hands off to 2 when it ends, 3 plays when they leave and
     * hands back to 0.
     */
    private LottieAnimationView lottieView0;
    private LinearLayout powerLayout1;
    private LottieAnimationView lottieView1;
    private LottieAnimationView lottieView2;
    private LottieAnimationView lottieView3;

    /**
     * Presence flag from the previous run report, so animations start only when the value changes
     * rather than on every report.
     */
    private int lastHasAnybody = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matress_wifi;
    }

    /**
     * Callbacks through which the base activity delivers device events; only onError, onUpdateRun
     * and updateDeviceStatus change the screen, and the rest are left empty.
     */
    @Override
    protected OnUpdateInView getOnUpdateInView() {
        return new OnUpdateInView() {
            @Override
            protected void onDeviceOnline() {
            }

            @Override
            protected void onDeviceOffline() {
            }

            @Override
            protected void onUpdateConfig(String s) {

            }

            @Override
            protected void onUpdateWarm(String s) {
            }

            // Any error shows the banner as non-clickable, with text that depends on whether the
            // phone has a network connection at all.
            @Override
            protected void onError(Throwable throwable) {
                super.onError(throwable);
                Log.e("onError", "onError");

                disconnectLayout.setVisibility(View.VISIBLE);

                disconnectLayout.setClickable(false);
                if (!NetworkUtil.isConnected(mContext)) {
                    errorTv.setText("网络连接不可用");
                    userIcon.setVisibility(View.GONE);
                } else {
                    errorTv.setText("网络访问异常");
                    userIcon.setVisibility(View.GONE);
                }

            }
            @Override
            protected void onDeviceError(String s) {

            }

            // Parses each run report. It sets the battery views and the cached power flag, then
            // starts presence animations on changes. A report that fails to parse shows the
            // network error banner.
            @Override
            protected void onUpdateRun(String json) {
                WifiMatressRunData runData = GsonUtil.getInstance().toObject(json, WifiMatressRunData.class);
                if (runData != null) {
                    disconnectLayout.setVisibility(View.GONE);
                    // 255 or -1 shows the charging label in place of the battery bar. 254 only
                    // clears the power flag. Any other value is taken as a battery percentage.
                    int batteryPower = runData.getP3BatteryPower(); //255 是充电中，254未插入电源
                    if (batteryPower == 255 || batteryPower == -1) {
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("充电中");
                        poweringTv.setTextColor(Color.parseColor("#7cb362"));

                        powerLayout1.setVisibility(View.VISIBLE);
                        // The "ispower" flag is read back in initParams on the next visit, where
                        // "0" hides powerLayout1 until a run report arrives.
                        DeviceCache.putString(mDeviceBean.getDeviceId() + "ispower", "1");
                    } else if (batteryPower == 254) {
                        DeviceCache.putString(mDeviceBean.getDeviceId() + "ispower", "0");
                        powerLayout1.setVisibility(View.VISIBLE);
                    } else {
                        // The percentage is cached first because updateBattery reads it back
                        // through DeviceCache.getPower rather than taking it as an argument.
                        DeviceCache.putPower(mDeviceBean.getDeviceId(), "" + batteryPower + "");
                        DeviceCache.putString(mDeviceBean.getDeviceId() + "ispower", "1");
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerLayout1.setVisibility(View.VISIBLE);
                        updateBattery(false);
                    }

                    Logc.i("rundata:___" + runData.getP3AHasAnybody());
                    // Example: with lastHasAnybody 0, a report with 1 plays lottieView1, whose end
                    // listener then shows and plays lottieView2. A later report with 0 plays
                    // lottieView3, which hands back to lottieView0. Repeated equal values leave
                    // the current animation alone.
                    if (runData.getP3AHasAnybody() == 1) {
                        if (lastHasAnybody != 1) {
                            lottieView1.playAnimation();
                            lottieView0.setVisibility(View.GONE);
                            lottieView1.setVisibility(View.VISIBLE);
                            lottieView2.setVisibility(View.GONE);
                            lottieView3.setVisibility(View.GONE);
                        }
                    } else {
                        if (lastHasAnybody == 1) {
                            lottieView3.playAnimation();
                            lottieView0.setVisibility(View.GONE);
                            lottieView1.setVisibility(View.GONE);
                            lottieView2.setVisibility(View.GONE);
                            lottieView3.setVisibility(View.VISIBLE);
                        }
                    }

                    // Stored only after both comparisons above, so they compare against the
                    // previous report and not the current one.
                    lastHasAnybody = runData.getP3AHasAnybody();

                } else {
                    disconnectLayout.setVisibility(View.VISIBLE);
                    errorTv.setText("网络访问异常");
                    userIcon.setVisibility(View.GONE);
                    disconnectLayout.setClickable(false);
                }

            }

            // OFFLINE shows the banner with the offline reasons and the help icon, and makes it
            // clickable. Any other status hides the banner, which also hides a low-battery or
            // error message set earlier.
            @Override
            public void updateDeviceStatus(DeviceStatusEnum statusEnum) {
                super.updateDeviceStatus(statusEnum);
                if (statusEnum == DeviceStatusEnum.OFFLINE) {
                    disconnectLayout.setVisibility(View.VISIBLE);
                    errorTv.setText("设备不在线,原因:未开机、电量过低、网络异常、服务器异常");
                    userIcon.setVisibility(View.VISIBLE);
                    disconnectLayout.setClickable(true);
                } else {
                    disconnectLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Sets up the title bar, chooses the starting day, draws empty charts and requests that day's
     * history. It then reflects the cached online and power state before any live report arrives.
     */
    @Override
    protected void initParams() {
        // Without a device nothing here runs, so the title, date and first request are never set
        // up.
        if (mDeviceBean == null) {
            return;
        }
        // Turns off UDP on the control delegate.
        mDeviceControlDelegate.setSupportUdp(false);
        mCustomTitle.setTilte(mDeviceBean.getDeviceName());
        mCustomTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        mCustomTitle.setTitleSizeAndColor(18, Color.parseColor("#2B2041"));
        mCustomTitle.setRightImage(R.drawable.iv_more_wifi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCore baseCore = BaseCore.helper();
                Context context = baseCore.appContext();
                String packageName = context.getPackageName();
                Logc.d("========>packageName======>" + packageName);

                // Only the matching app gets the menu with device details and sleep data; any
                // other app opens device details straight away.
                if (sleepPackageName.equals(packageName)) {
                    MattressPopHelper.show(MattressWifiActivity.this, mCustomTitle.getRightIv(), new MattressPopListener() {
                        @Override
                        public void onDeviceDetailClick() {
                            openDeviceDetail();
                        }

                        @Override
                        public void onSleepDataClick() {
                            openSleepData();
                        }
                    });
                } else {
                    openDeviceDetail();
                }
            }
        });
        mCustomTitle.setBack(R.drawable.mattress_dev_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Before 18:00 the previous day's report is shown, from 18:00 on the current day's. At
        // hour 17 that is yesterday, at hour 18 today.
        int cur = TimeUtil.getCurHour();
        if (cur >= 18) {
            selectedDate = TimeUtil.getTodayday();
        } else {
            selectedDate = TimeUtil.getYesterday();
        }
        dayDateView.setText(selectedDate + " " + weekdayOf(selectedDate));
        nameTv.setText(mDeviceBean.getDeviceName());
        deviceIcon.setImageResource(R.drawable.wifi_mattress_icon);
        // Placeholder charts go in first, so the screen shows "--" values while the request is
        // pending or if it fails.
        resetCharts();
        getHistoryData();

        // Online status 2 is handled like DeviceStatusEnum.OFFLINE, with the same message and a
        // clickable banner.
        if (mDeviceBean.getOnlineStatus() == 2) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorTv.setText("设备不在线,原因:未开机、电量过低、网络异常、服务器异常");
            userIcon.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }

        // Only a stored "0" hides the second power layout, using INVISIBLE so it keeps its space;
        // a missing entry compares false and leaves it visible.
        if ("0".equalsIgnoreCase(DeviceCache.getString(mDeviceBean.getDeviceId() + "ispower"))) {
            powerLayout1.setVisibility(View.INVISIBLE);
        } else {
            powerLayout1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view used by initParams, onClick and the device callbacks, so it must run before
     * they touch those fields. It also registers the click targets and chains the presence
     * animations.
     */
    @Override
    protected void attachWidget() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        refreshLayout = findViewById(R.id.smart_refresh);
        breathView = findViewById(R.id.breath_view);
        heartView = findViewById(R.id.heart_view);
        turnoverView = findViewById(R.id.turnover_view);
        powerView = findViewById(R.id.power_view);
        realTimeBtn = findViewById(R.id.real_time_btn);
        allTimeTv = findViewById(R.id.all_time_tv);
        heartTv = findViewById(R.id.heart_tv);
        breathTv = findViewById(R.id.breath_tv);
        turnoverTv = findViewById(R.id.turnover_tv);
        nameTv = findViewById(R.id.name_tv);
        powerTv = findViewById(R.id.power_tv);
        stateTv = findViewById(R.id.state_tv);
        dayDateView = findViewById(R.id.day_date);
        iconBack = findViewById(R.id.icon_back);
        iconNext = findViewById(R.id.icon_next);
        haveDataLayout = findViewById(R.id.hava_data_layout);
        logoView = findViewById(R.id.iv_matress_logo);
        stateLayout = findViewById(R.id.state_llyt);
        refreshStateLayout = findViewById(R.id.refresh_state_layout);
        poweringTv = findViewById(R.id.powering_tv);
        powerLayout = findViewById(R.id.power_layout);
        heartRangeTv = findViewById(R.id.heart_range_tv);
        breathRangeTv = findViewById(R.id.breath_range_tv);
        deviceIcon = findViewById(R.id.device_icon);
        syncIv = findViewById(R.id.sync_iv);
        syncTv = findViewById(R.id.sync_tv);

        rlRealTimeBtn = findViewById(R.id.rl_wifi_real_time_btn);
        disconnectLayout = findViewById(R.id.disconnect_layout);
        errorTv = findViewById(R.id.error_tv);
        userIcon = findViewById(R.id.user_iv);
        powerLayout1 = findViewById(R.id.power_layout1);
        lottieView0 = findViewById(R.id.lottieWifiRealDataView0);
        lottieView1 = findViewById(R.id.lottieWifiRealDataView1);
        lottieView2 = findViewById(R.id.lottieWifiRealDataView2);
        lottieView3 = findViewById(R.id.lottieWifiRealDataView3);
        // The first animation starts as soon as the view is bound, before any run report arrives.
        lottieView0.playAnimation();


        setupRefresh();


        // All of these taps go to this activity's onClick, which dispatches on the view id.
        dayDateView.setOnClickListener(this);
        iconBack.setOnClickListener(this);
        iconNext.setOnClickListener(this);
        realTimeBtn.setOnClickListener(this);
        disconnectLayout.setOnClickListener(this);
        rlRealTimeBtn.setOnClickListener(this);

        // If the device is unbound from the detail screen, opens the app's unbind action with
        // CLEAR_TOP. openDeviceDetail registers its own handler before launching, which also
        // finishes this screen.
        DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
            @Override
            public void onEvent(Object o) {
                Intent intent = new Intent(BaseCore.helper().getUnBindAction());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // When the appearing animation ends, lottieView2 becomes the only visible view and starts
        // playing.
        lottieView1.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lottieView0.setVisibility(View.GONE);
                lottieView1.setVisibility(View.GONE);
                lottieView2.setVisibility(View.VISIBLE);
                lottieView3.setVisibility(View.GONE);
                lottieView2.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // When the leaving animation ends, lottieView0 is shown and played again, returning to the
        // starting state.
        lottieView3.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lottieView0.setVisibility(View.VISIBLE);
                lottieView1.setVisibility(View.GONE);
                lottieView2.setVisibility(View.GONE);
                lottieView3.setVisibility(View.GONE);
                lottieView0.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Request code 111 is the calendar started from onClick. Only result code 1 with data is used;
     * other request codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        switch (requestCode) {
            case 111: {
                if (resultCode == 1 && data != null) {
                    Bundle extras = data.getExtras();
                    String dateString = (String) extras.get("date");
                    // A negative comparison result is rejected with the no-future-time toast, and
                    // the shown day stays unchanged.
                    long diff = ReportDateModel.getComparedDateStringCN(dateString, "yyyy-MM-dd");
                    if (diff < 0) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
                        break;
                    }
                    // An accepted date becomes the shared selectedDate before the label is updated
                    // and the request is made.
                    this.selectedDate = dateString;
                    dayDateView.setText(selectedDate + " " + weekdayOf(selectedDate));
                    getHistoryData();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Dispatches taps by view id: calendar, previous and next day, real-time screen, and the help
     * page from the offline banner.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.day_date) {
            Intent intent = new Intent(mContext, MattressCalendarActivity.class);
            intent.putExtra("time", selectedDate);
            intent.putExtra("deviceId", mDeviceBean.getDeviceId());
            intent.putExtra("url", "v1/app/csleep/sleepDevice/getMonthDateList");
            // Passes the current day, the device and the month-list endpoint; the picked date
            // returns through onActivityResult with code 111.
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.icon_back) {
            // Steps back from the label text, not from selectedDate. The request is made without
            // checking a lower limit.
            String lastDate = ReportDateModel.lastDate(10, dayDateView.getText().toString().trim());
            selectedDate = lastDate;
            dayDateView.setText(selectedDate + " " + weekdayOf(selectedDate));
            showDialog();
            getHistoryData();
        } else if (v.getId() == R.id.icon_next) {
            // Works out the next day and checks it against the present before changing anything. A
            // future day shows a toast and leaves the label and data as they are.
            ReportDateModel mMonthData = ReportDateModel.getReportDateModel(10,
                    ReportDateModel.nextDate(10, dayDateView.getText().toString().trim()));
            String nextTime = mMonthData.getStartDateString();
            long diff = ReportDateModel.getComparedDateStringCN(nextTime, "yyyy-MM-dd");
            if (diff < 0) {
                ToastUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
                return;
            }
            // The next day is computed again from the unchanged label, so it matches the value
            // checked above.
            selectedDate = ReportDateModel.nextDate(10, dayDateView.getText().toString().trim());
            dayDateView.setText(selectedDate + " " + weekdayOf(selectedDate));
            showDialog();
            getHistoryData();
        } else if (v.getId() == R.id.real_time_btn || v.getId() == R.id.rl_wifi_real_time_btn) {
            Intent intent = new Intent(mContext, MattressWifiRealTimeActivity.class);
            // The real-time screen receives the whole device bean under "devicebean".
            intent.putExtra("devicebean", mDeviceBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else if (v.getId() == R.id.disconnect_layout) {
            // The help page URL carries the device's product id; the same URL is built for the
            // help column in addHelpColumn.
            String url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=2&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
            UserHelpActivity.start(mContext, url);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fetches one day's data for selectedDate. Every path closes the refresh header and progress
     * dialog, so a stuck spinner cannot be left behind. An empty result or a failure resets the
     * charts to placeholders.
     */
    private void getHistoryData() {
        // Without a device id no request is made, and the call ends as a failure with the
        // update-failure toast.
        if (mDeviceBean == null || mDeviceBean.getDeviceId() == null) {
            hideDialog();
            refreshLayout.finishRefresh();
            ToastUtil.showToast(mContext, getResources().getString(R.string.data_update_failure));
            return;
        }
        // The query carries device id, date and two fixed "0" flags. HetParamsMerge adds a
        // signature, timestamp and access token before the parameters are sent.
        api.get("v1/app/csleep/sleepDevice/getDetailData",
                new HetParamsMerge().add("deviceId", mDeviceBean.getDeviceId()).add("date", selectedDate).add("queryFlag", "0").add("paramId", "0").sign(true).timeStamp(true).accessToken(true).getParams(),
                MatressWifiDataModel.class, new BaseSubscriber<MatressWifiDataModel>(mContext) {
                    @Override
                    public void success(MatressWifiDataModel matressWifiDataModel) {
                        refreshLayout.finishRefresh();
                        hideDialog();
                        if (matressWifiDataModel != null) {
                            try {
                                // An empty day list resets the charts and shows the no-data toast.
                                // A ParseException from renderHistory is only logged, which leaves
                                // whatever was drawn so far.
                                if (matressWifiDataModel.getDataMattress().size() > 0) {
                                    renderHistory(matressWifiDataModel);
                                } else {
                                    resetCharts();
                                    ToastUtil.showToast(mContext, "该日期无数据！");
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showToast(mContext, "该日期无数据！");
                            resetCharts();
                        }
                    }

                    @Override
                    public void failure(Throwable e) {
                        hideDialog();
                        refreshLayout.finishRefresh();
                        ToastUtil.showToast(mContext, getResources().getString(R.string.data_update_failure));
                        resetCharts();
                        // The label is rewritten from selectedDate, which the arrow and calendar
                        // handlers already changed before the request.
                        dayDateView.setText(selectedDate + " " + weekdayOf(selectedDate));
                    }
                });
    }

    /**
     * Draws all three charts with no data points, using the same y-axis labels renderHistory uses
     * for breath and heart. The fixed x-axis strings only give label positions. Summary values
     * read "--".
     */
    private void resetCharts() {
        String[] xAxisBreath = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
        String[] yAxisBreath = {"30", "20", "10", "0"};
        String[] yAxisHeart = {"150", "100", "50", "0"};
        String[] legendTitle = {"强", "弱"};
        String[] yAxisTurnOver = {"30", "0"};
        heartView.setChartDataWithState(xAxisBreath, yAxisHeart, null, null, null, null, 100, 50, true);
        breathView.setChartDataWithState(xAxisBreath, yAxisBreath, null, null, null, null, 20, 10, true);
        turnoverView.setLegendChartData(xAxisBreath, yAxisTurnOver, null, null, legendTitle, null, null, 20, 10, true);
        breathTv.setText("--");
        turnoverTv.setText("--");
        heartTv.setText("--");
    }

    /**
     * setup refresh layout
     */
    private void setupRefresh() {
        // Pull-to-refresh reloads selectedDate; getHistoryData ends the refresh in both success
        // and failure paths.
        refreshLayout.setRefreshHeader(new CurrencyHeader(mContext));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getHistoryData();
            }
        });
    }

    /**
     * 查看睡眠报告
     */
    private void openSleepData() {
        // Loads the sleep report screen by class name, so it opens only when that class exists in
        // the app. A ClassNotFoundException is logged, and nothing opens.
        try {
            Class cls = Class.forName("com.calsalio.c_sleep.report.activity.SleepDataActivity");
            Intent intent = new Intent(this, cls);
            intent.putExtra("relateDeviceIds", mDeviceBean.getDeviceId());
            intent.putExtra("isNewDayDataReport", true);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转到设备详情
     */
    private void openDeviceDetail(){
        // The help column is added before launch so it is part of the detail screen that opens.
        addHelpColumn();
        DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
            @Override
            public void onEvent(Object o) {
                //设备详情中点击解绑会回调该回调
                Intent intent = new Intent(BaseCore.helper().getUnBindAction());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // On return, a non-empty device name replaces the title, so a rename made in the detail
        // screen shows here.
        DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback<DeviceBean>() {
            @Override
            public void onResult(DeviceBean deviceBean) {
                if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDeviceName())) {
                    // 更新标题
                    mCustomTitle.setTitle(deviceBean.getDeviceName());
                }
            }
        });
    }

    /**
     * 添加使用帮助
     */
    private void addHelpColumn() {
        //扩展栏数据对象
        DetailColumn column = new DetailColumn();
        //栏目名
        column.setColumnName("使用帮助");
        //栏目箭头
        column.setColumnArrowResId(R.drawable.device_item_arrow);
        //产品Id
        column.setProductId(mDeviceBean.getProductId());
        //栏目点击事件
        column.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=2&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
                UserHelpActivity.start(mContext, url);
            }
        });
        DeviceDetailSdkManager.getInstance().addFirstColumn(column);
    }

    /**
     * 解析数据
     *
     * @param matressWifiDataModel
     * @throws ParseException
     */
    private void renderHistory(MatressWifiDataModel matressWifiDataModel) throws ParseException {
        List<MatressWifiDataModel.WifiItemEntity> dataMattress = matressWifiDataModel.getDataMattress();
        MatressWifiDataModel.WifiItemEntity wifiItemEntity = dataMattress.get(0);

        //呼吸
        MatressWifiDataModel.WifiAnalysisEntity breathEntity = wifiItemEntity.getBreathAnalysis();
        // getEntries and getSummary are only read when the entity is present.
        List<MatressWifiDataModel.ListHistoryEntity> breathList = breathEntity != null ? breathEntity.getEntries() : null;
        MatressWifiDataModel.WifiSummaryEntity wSummaryBreath = breathEntity != null ? breathEntity.getSummary() : null;
        // A section with no entity or no entries is skipped and keeps what resetCharts drew. Its
        // summary is read without its own null check.
        if (breathEntity != null && breathList != null && breathList.size() > 0) {
            String start = TimeUtil.getUserZoneDateTimeString(breathList.get(0).getKey());
            String end = TimeUtil.getUserZoneDateTimeString(breathList.get(breathList.size() - 1).getKey());
            String[] xAxis = AxisUtils.getAxisPoints(start, end, 6);
            String[] yAxis = new String[]{"30", "20", "10", "0"};
            String[] allTime = new String[breathList.size()];
            String[] allPoint = new String[breathList.size()];
            for (int i = 0; i < breathList.size(); i++) {
                allTime[i] = TimeUtil.getUserZoneDateTimeString(breathList.get(i).getKey());
                allPoint[i] = breathList.get(i).getValue();
            }
            breathTv.setText("" + breathEntity.getAvg());
            // The chart gets level then total, while the range text below prints total first and
            // level second.
            breathView.setChartData(xAxis, yAxis, allTime, allPoint, start, end, wSummaryBreath.getLevel(), wSummaryBreath.getTotal());
            breathRangeTv.setText("正常呼吸率为:" + wSummaryBreath.getTotal() + "-" + wSummaryBreath.getLevel() + "次/分");
        }

        //心跳
        MatressWifiDataModel.WifiAnalysisEntity heartEntity = wifiItemEntity.getHeartAnalysis();
        List<MatressWifiDataModel.ListHistoryEntity> heartList = heartEntity != null ? heartEntity.getEntries() : null;
        MatressWifiDataModel.WifiSummaryEntity wSummaryHeart = heartEntity != null ? heartEntity.getSummary() : null;
        if (heartEntity != null && heartList != null && heartList.size() > 0) {
            String start = TimeUtil.getUserZoneDateTimeString(heartList.get(0).getKey());
            String end = TimeUtil.getUserZoneDateTimeString(heartList.get(heartList.size() - 1).getKey());
            String[] xAxis = AxisUtils.getAxisPoints(start, end, 6);
            String[] yAxis = new String[]{"150", "100", "50", "0"};
            String[] allTime = new String[heartList.size()];
            String[] allPoint = new String[heartList.size()];
            for (int i = 0; i < heartList.size(); i++) {
                allTime[i] = TimeUtil.getUserZoneDateTimeString(heartList.get(i).getKey());
                allPoint[i] = heartList.get(i).getValue();
            }
            heartTv.setText("" + heartEntity.getAvg());
            heartView.setChartData(xAxis, yAxis, allTime, allPoint, start, end, wSummaryHeart.getLevel(), wSummaryHeart.getTotal());
            heartRangeTv.setText("正常心率为:" + wSummaryHeart.getTotal() + "-" + wSummaryHeart.getLevel() + "次/分");
        }

        //翻身
        MatressWifiDataModel.WifiAnalysisEntity turnOverEntity = wifiItemEntity.getTurnAnalysis();
        List<MatressWifiDataModel.ListHistoryEntity> turnOverList = turnOverEntity != null ? turnOverEntity.getEntries() : null;
        MatressWifiDataModel.WifiSummaryEntity wSummaryTurnOver = turnOverEntity != null ? turnOverEntity.getSummary() : null;
        if (turnOverEntity != null && turnOverList != null && turnOverList.size() > 0) {
            String start = TimeUtil.getUserZoneDateTimeString(turnOverList.get(0).getKey());
            String end = TimeUtil.getUserZoneDateTimeString(turnOverList.get(turnOverList.size() - 1).getKey());
            String[] xAxis = AxisUtils.getAxisPoints(start, end, 6);
            // The turnover y-axis top is the largest turnover value that day, and not a fixed
            // scale like breath and heart.
            String[] yAxis = new String[]{maxValue(turnOverEntity.getEntries()), "0"};
            String[] legendInfo = new String[]{"强", "弱"};
            String[] allTime = new String[turnOverList.size()];
            String[] allPoint = new String[turnOverList.size()];
            for (int i = 0; i < turnOverList.size(); i++) {
                allTime[i] = TimeUtil.getUserZoneDateTimeString(turnOverList.get(i).getKey());
                allPoint[i] = turnOverList.get(i).getValue();
            }
            turnoverTv.setText("" + turnOverEntity.getAvg());
            turnoverView.setLegendChartData(xAxis, yAxis, allTime, allPoint, legendInfo, start, end, wSummaryTurnOver.getLevel(), wSummaryTurnOver.getTotal(), false);
        }

        // If any of the three lists had entries, the label shows the server's date for the data;
        // otherwise the charts reset and the label falls back to selectedDate.
        if ((turnOverList != null && turnOverList.size() > 0) || (heartList != null && heartList.size() > 0) || (breathList != null && breathList.size() > 0)) {
            dayDateView.setText(matressWifiDataModel.getDataTime() + " " + weekdayOf(matressWifiDataModel.getDataTime()));
        } else {
            ToastUtil.showToast(mContext, "该日期无数据！");
            resetCharts();
            dayDateView.setText(selectedDate + " " + weekdayOf(selectedDate));
        }
    }

    /**
     * Parses a yyyy-MM-dd string and formats the full weekday name in the device's default locale,
     * which the callers append to the date label.
     */
    private static String weekdayOf(String data)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("EEEE").format(date);
    }

    /**
     * 获取最大翻身值
     *
     * @param turnOverList
     * @return
     */
    private String maxValue(List<MatressWifiDataModel.ListHistoryEntity> turnOverList) {
        int value = 0;
        for (int i = 0; i < turnOverList.size(); i++) {
            int temp = Integer.parseInt(turnOverList.get(i).getValue());
            if (temp > value) {
                value = temp;
            }
        }
        if (value == 0) {
            value = 1;
        }
        return value + "";
    }

    /**
     * 更新状态
     */
    private void updateBattery(boolean charging) {
        int power = DeviceCache.getPower(mDeviceBean.getDeviceId());
        if (power < 0) {
            power = 30;
        }
        // The last prompt day is stored under the bare device id. Example: power 15 prompts once
        // today; later reports the same day skip the dialog but still show the banner.
        if (power <= 20 && !TimeUtil.getTodayday().equalsIgnoreCase(DeviceCache.getString(mDeviceBean.getDeviceId()))) {
            DeviceCache.putString(mDeviceBean.getDeviceId(), TimeUtil.getTodayday());
            PromptDialog.showDailog(mContext, "", "电池电量低，请及时充电！", "", "确定", true, true, null);
        }
        if (power <= 30) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorTv.setText("电池电量低，请及时充电");
            userIcon.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            disconnectLayout.setVisibility(View.GONE);
        }
        if (power > 30) {
            powerTv.setTextColor(Color.parseColor("#699BF9"));
        } else {
            powerTv.setTextColor(Color.RED);
        }
        powerTv.setText(power + "%");
        powerView.updateProgress(power, charging);
    }
}
