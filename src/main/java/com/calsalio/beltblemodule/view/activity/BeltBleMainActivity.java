/*
 * Runs the main screen for a Bluetooth sleep belt: it shows connection state, battery and one
 * day's breath, heart-rate and turnover charts, and it feeds live readings to the server.
 * initParams chooses the report date and draws empty charts. It then shows any cached report,
 * registers the connection listener and asks the server for the device state, which decides
 * whether a sync goes over the phone's BLE link or through a box. The base class's BLE callbacks
 * update the state label. Each real-time frame arrives in realTimeDateFeedback, is uploaded, and
 * re-arms the next poll through the main-thread handler. Shared flags such as isConnectBox,
 * isRealTimeEnabled, canSync and isBleConnected gate polling, syncing and label updates across
 * these callbacks.
 */
package com.calsalio.beltblemodule.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.base.BleBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.ReportDateModel;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.pulltorefreshlib.internal.LoadingLayout;
import com.zalrivia.ui.view.ListenerScrollView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.beltblemodule.R;
import com.calsalio.beltblemodule.view.widget.SleepDataReportView;
import com.calsalio.beltblemodule.view.widget.SpringProgressView;
import com.calsalio.commonservices.callback.AppServices;
import com.calsalio.communitybase.DevServicesProvider;
import com.calsalio.communitybase.PowerStorage;
import com.calsalio.communitybase.SleepDataApi;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.mattressdevs.blemattress.BleMattressUpgrader;
import com.calsalio.mattressdevs.blemattress.MattressCalendarActivity;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.router.annotion.anno.RouteNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RouteNode(path = "/beltBleMain", desc = "蓝牙带子主界面")
public class BeltBleMainActivity extends BleBaseActivity {
    private static final String TAG = "BeltBleMainActivity";

    /**
     * 实时数据
     */
    private RealTimeDataModel realTimeData = new RealTimeDataModel();

    /**
     * 历史数据偏移天数
     */
    private int dayOffset = 0;
    /**
     * A yyyy-MM-dd string set by initParams, the calendar result and the back and next arrows.
     * getHistoryData writes it into the date label before requesting that day's report.
     */
    private String selectedDate;
    private String calendarUrl;

    /**
     * 是否通过盒子连接
     */
    private boolean isConnectBox = false;

    /**
     * Cleared when pull-to-refresh starts a BLE sync and set again by syncSuc or syncFial. Further
     * pulls during a running sync therefore start no second sync.
     */
    private boolean canSync = true;

    /**
     * 是否轮询实时数据
     */
    private boolean isRealTimeEnabled = true;

    /**
     * Set by the unbind event so that the detail screen's result callback does not restart polling
     * for a device that is gone.
     */
    private boolean isUnbound = false;

    /**
     * Set in onDestroy so that bleRelease stops re-registering the connection listener after the
     * screen is gone.
     */
    private boolean isReleased = false;

    /**
     * Tracks the phone BLE link. The periodic state poll asks the server for state only while this
     * is false.
     */
    private boolean isBleConnected = false;

    /**
     * True between onStart/onResume and onPause. The state poll skips server queries while the
     * screen is not in front.
     */
    private boolean isForeground = false;


    private LinearLayout powerLayout;
    private Button realTimeBtn;
    private LinearLayout stateLayout;
    private LinearLayout refreshStateLayout;
    private LinearLayout dataLayout;
    private TextView devNameTag,dayDateTv, stateTv, powerTv,poweringTv,heartRangeTv,breathRangeTv;
    private TextView allTimeTv, heartTv, breathTv, turnoverTv, nameTv;
    private TextView syncTv;
    private ImageView syncIv;
    private SimpleDraweeView deviceLogo;
    private SpringProgressView powerProgress;
    private PullToRefreshScrollView refreshScrollView;
    private SleepDataReportView breathChart,turnoverChart,heartChart;
    private ImageView calendarIcon;
    private ImageView backIcon,nextIcon;


    /**
     * Message ids for the handler below. Message 0 is also used, by realTimeDateFeedback, to
     * refresh the power display on the main thread.
     */
    private static final int MSG_REFRESH_COMPLETE = 1001;
    private static final int DEFAULT_TIMEOUT = 2 * 60 * 1000;
    private static final int MSG_REALTIME_POLL = 2184;
    private static final int MSG_STATE_POLL = 8888;


    @Override
    protected void attachWidget() {
         breathChart = (SleepDataReportView) findViewById(R.id.breath_view);
        devNameTag = (TextView) findViewById(R.id.dev_name_tag);
        calendarIcon = (ImageView) findViewById(R.id.icon_dev_calendar);
        heartChart = (SleepDataReportView) findViewById(R.id.heart_view);
         turnoverChart = (SleepDataReportView) findViewById(R.id.turnover_view);
         powerProgress = (SpringProgressView) findViewById(R.id.power_view);
         realTimeBtn = (Button) findViewById(R.id.real_time_btn);
         allTimeTv = (TextView) findViewById(R.id.all_time_tv);
         heartTv = (TextView) findViewById(R.id.heart_tv);
         breathTv = (TextView) findViewById(R.id.breath_tv);
         turnoverTv = (TextView) findViewById(R.id.turnover_tv);
         nameTv = (TextView) findViewById(R.id.name_tv);
         powerTv = (TextView) findViewById(R.id.power_tv);
         stateTv = (TextView) findViewById(R.id.state_tv);
         dayDateTv = (TextView) findViewById(R.id.day_date);
         backIcon = (ImageView) findViewById(R.id.icon_back);
         nextIcon = (ImageView) findViewById(R.id.icon_next);
         dataLayout = (LinearLayout) findViewById(R.id.hava_data_layout);
         deviceLogo = (SimpleDraweeView) findViewById(R.id.iv_matress_logo);
        stateLayout = (LinearLayout) findViewById(R.id.state_llyt);
        refreshStateLayout = (LinearLayout) findViewById(R.id.refresh_state_layout);
        poweringTv = (TextView) findViewById(R.id.powering_tv);
        powerLayout = (LinearLayout) findViewById(R.id.power_layout);
        heartRangeTv = (TextView) findViewById(R.id.heart_range_tv);
        breathRangeTv = (TextView) findViewById(R.id.breath_range_tv);

        syncIv = (ImageView) findViewById(R.id.sync_iv);
        syncTv = (TextView) findViewById(R.id.sync_tv);

        // Sets up pull-to-refresh on the scroll view found in the same layout, so it must run
        // after the layout is inflated.
        initRefreshLayout();

        // onClick dispatches all of these clicks by view id.
        dayDateTv.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        realTimeBtn.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);

    }


    @Override
    protected void initParams() {
        // Every setup step depends on the device bean, so a missing bean leaves the screen with
        // views bound but no data, listeners or polling.
        if (mDeviceBean != null) {

            mCustomTitle.setTilte(mDeviceBean.getDeviceName());
            mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.home_bg_color));
            // The "more" menu pauses real-time polling, registers an upgrader for the device's
            // module, and sets an unbind handler before it launches the device-detail screen. The
            // unbind handler must be set first so that it is in place when the detail screen
            // reports an unbind.
            mCustomTitle.setRightImage(com.calsalio.mattressdevs.R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRealTimeEnabled = false;//关闭实时数据
                    DeviceUpgradeManager.getInstance().register(mDeviceBean.getModuleId(), new BleMattressUpgrader());
                    DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
                        @Override
                        public void onEvent(Object o) {
                            isUnbound = true;
                            // Unbinding opens the app's unbind target with CLEAR_TOP, which
                            // removes the activities stacked above that target, this one included.
                            Intent i = new Intent(BaseCore.helper().getUnBindAction());
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });

                    DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback<DeviceBean>() {
                        @Override
                        public void onResult(DeviceBean data) {
                            // After an unbind, polling stays off. Otherwise polling resumes 5 s
                            // later, and a renamed device updates both the title and the name
                            // label.
                            if (!isUnbound) {
                                isRealTimeEnabled = true;
                                handler.removeMessages(MSG_REALTIME_POLL);
                                handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
                                if (data != null && data.getDeviceName() != null) {
                                    mCustomTitle.setTitle(data.getDeviceName());
                                    nameTv.setText(data.getDeviceName());
                                }
                            }

                        }
                    });


                }
            });



            loadDeviceImage();


            // Before noon the report shown is yesterday's night. For example, at 09:00 the screen
            // opens on yesterday's date and at 14:00 on today's.
            if (TimeUtil.getCurHour() >= 12) {
                selectedDate = TimeUtil.getTodayday();
            } else {
                selectedDate = TimeUtil.getYesterday();
            }
            dayDateTv.setText(selectedDate + " " + formatWeekday(selectedDate));

            // Draws placeholder charts and then shows the last cached report, so the screen has
            // content before any network reply arrives.
            loadCachedData();

            nameTv.setText(mDeviceBean.getDeviceName());

            // The connection listener is registered before the state query. queryDeviceState(true)
            // both sets isConnectBox and starts the first sync over the matching path.
            addConnectStateListener();
            queryDeviceState(true);

            // A shared device (share equal to 1) hides the connection-state row while keeping its
            // layout space.
            if (1 == mDeviceBean.getShare()) {
                stateLayout.setVisibility(View.INVISIBLE);
            }


        }
    }

    private void initRefreshLayout() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.prt_dev_scrollview);
        LoadingLayout layout = refreshScrollView.getLoadingLayout();
        if (layout != null) {
            layout.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.default_page_loading));
        }
        // Only a pull from the top starts a refresh.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // While BLE is not closed, a pull starts a sync if none is running. Real-time
                // polling stops so that its requests do not interleave with the sync. Sync
                // progress then shows in the refresh-state banner, not in the pull spinner.
                if (!Ble.helper().isClose()) {
                    if (canSync) {
                        canSync = false;
                        handler.removeMessages(MSG_REALTIME_POLL);
                        syncDevData(true, isConnectBox);
                    }

                    handler.removeMessages(MSG_REFRESH_COMPLETE);
                } else {
                    // With BLE closed, the pull only reloads the report from the server, and even
                    // that is skipped while a previous sync is still marked as running.
                    if (canSync) {
                        getHistoryData();

                    }
                }
                // On both branches the spinner is closed 300 ms later, however long the sync or
                // request takes.
                handler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 300);

            }
        });


    }

    /**
     * Bound to the main looper, so each case may touch views even when the message was posted from
     * a BLE or network callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        //获取数据

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    refreshScrollView.onRefreshComplete();
                    break;

                // getRealTimeData asks the device for a frame. The reply lands in
                // realTimeDateFeedback, which posts this message again 5 s later, so together they
                // form the polling loop.
                case MSG_REALTIME_POLL:
                    getRealTimeData();
                    break;

                case MSG_STATE_POLL:
                    // Re-arms itself before anything else, so the 5 s cycle keeps running even
                    // while no query is sent. It stops only when onDestroy removes it.
                    handler.removeMessages(MSG_STATE_POLL);
                    handler.sendEmptyMessageDelayed(MSG_STATE_POLL, 5000);
                    // The server is asked about state only when there is no direct BLE link and
                    // the screen is in front. pollData is false here, so these periodic checks
                    // never start a sync.
                    if (!isBleConnected) {
                        if (isForeground) {
                            queryDeviceState(false);
                        }
                    }
                    break;
                case 0:
                    // A raw power byte of 0xFF arrives as -1 because Java bytes are signed, and it
                    // is shown as charging (the same state the server reports as 255).
                    if (realTimeData.getPower() == -1) {

                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("充电中");
                        poweringTv.setTextColor(Color.parseColor("#7cb362"));

                    } else {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        updatePowerDisplay();

                    }
                    break;

            }

        }
    };

    private void updatePowerDisplay() {
        int power;

        // Reads the last stored power for the device, not the live model. A negative value, such
        // as when nothing is stored, is shown as 20%. For example, a stored value of 55 shows
        // "55%", and a stored value of -1 shows "20%".
        power = PowerStorage.getPower(mDeviceBean.getDeviceId());
        if (power < 0) {
            power = 20;
        }

        // A level below 20 records the current UTC date as this device's power date.
        if (power < 20) {
            TimeUtil.getCurUtcDateString().equals(PowerStorage.getPowerDate(mDeviceBean.getDeviceId()));
            PowerStorage.savePowerDate(mDeviceBean.getDeviceId(), TimeUtil.getCurUtcDateString());
        }

        powerTv.setText(power + "%");
        powerProgress.setCurrentCount(power);

    }


    private void loadDeviceImage() {
        // When the final image is missing or the load fails, the logo view is hidden so that no
        // empty placeholder remains.
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                if (imageInfo == null) {
                    deviceLogo.setVisibility(View.GONE);
                    return;
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                deviceLogo.setVisibility(View.GONE);
            }
        };
        // Fresco loads the icon through a controller that carries the listener above.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.parse(buildDeviceIconUrl())).build();
        deviceLogo.setController(controller);
    }

    private String buildDeviceIconUrl() {
        String url = "";
        // The icon address is built from the device's brand id with a fixed platform and
        // resolution segment.
        url = "https://device-icons.example/v1/device/icon/brand/" + mDeviceBean.getDeviceBrandId() + "/android/1280x720/1.png";
        Log.e("url ", url);
        return url;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Result of the month calendar opened from the date label. A negative comparison is
        // treated as a future date and rejected with a toast; any other date becomes the selected
        // day and is loaded.
        if (requestCode == 111) {
            if (resultCode == 1 && data != null) {
                String time = (String) data.getExtras().get("date");
                long compare = ReportDateModel.getComparedDateStringCN(time, "yyyy-MM-dd");
                if (compare < 0) {
                    ToastUtil.showToast(mContext, getResources().getString(com.calsalio.mattressdevs.R.string.no_future_time));
                } else {

                    selectedDate = time;
                    // A date picked directly resets the offset, so the request targets exactly
                    // that day.
                    this.dayOffset = 0;
                    showDialog();
                    getHistoryData();
                    Log.e("date = ", time);
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {

            // The real-time screen returns its box-connection flag, which falls back to the
            // current value when absent, and polling restarts 5 s later.
            isConnectBox = data.getBooleanExtra("isConnectBox", isConnectBox);
            isRealTimeEnabled = true;
            handler.removeMessages(MSG_REALTIME_POLL);
            handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void clearRealTimeData() {
        // Used when a frame is null or shorter than five bytes. Power becomes 0, so the next power
        // update shows the normal bar and not the charging label.
        realTimeData.setHeartBeat((byte) 0);
        realTimeData.setBreathe((byte) 0);
        realTimeData.setSnore((byte) 0);
        realTimeData.setTurnOver((byte) 0);
        realTimeData.setPower(0);
        realTimeData.setIsBed((byte) 0);
        realTimeData.setSleepStatus((byte) 0);
    }

    /**
     * Returns the weekday name in the default locale; an unparsable date leaves parsedDate null and the
     * format call then throws.
     */
    private static String formatWeekday(String date) {
        Date parsedDate = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            parsedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
        return weekFormat.format(parsedDate);
    }


    public void uploadRealTimeData(RealTimeDataModel realTimeData, String protocol) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeZone", TimeUtil.getTimeZone());
            jsonObject.put("heartRate", realTimeData.getHeartBeat());
            jsonObject.put("breathRate", realTimeData.getBreathe());
            jsonObject.put("turnOverTimes", realTimeData.getTurnOver());
            jsonObject.put("snoreTimes", realTimeData.getSnore());
            jsonObject.put("hasAnybody", realTimeData.getIsBed());
            jsonObject.put("sleepStatus", realTimeData.getSleepStatus());
            // Power outside 0–100, including -1 for charging, is sent as 0xFF. For example, a
            // power of -1 is uploaded as 255.
            if (realTimeData.getPower() <= 100 && realTimeData.getPower() >= 0) {
                jsonObject.put("batteryPower", realTimeData.getPower());
            } else {
                jsonObject.put("batteryPower", 0xFF);
            }

            jsonObject.put("dataTime", TimeUtil.getCurUtcDateTimeString());
        } catch (JSONException e) {
            // A JSONException is only printed, and whatever fields were already added are still
            // uploaded.
            e.printStackTrace();
        }

        // Both callbacks are empty, so the result of the upload never affects the screen.
        SleepDataApi.uploadRealTimeData(new BaseSubscriber<String>(mContext) {

            @Override
            public void success(String result) {

            }

            @Override
            public void failure(Throwable throwable) {

            }
        }, mDeviceBean.getDeviceId(), protocol, jsonObject.toString());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == com.calsalio.mattressdevs.R.id.day_date) {
            Intent towCalender = new Intent(mContext, MattressCalendarActivity.class);
            // The calendar receives the label text as shown, which is the date followed by the
            // weekday. It returns its pick with request code 111.
            towCalender.putExtra("time", dayDateTv.getText().toString().trim());
            towCalender.putExtra("deviceId", mDeviceBean.getDeviceId());
            towCalender.putExtra("url", "app/it/zalrivia/mattress/getMonthDateList");
            startActivityForResult(towCalender, 111);

        } else if (v.getId() == com.calsalio.mattressdevs.R.id.icon_back) {
            // Moves to the previous day through ReportDateModel, working from the current label
            // text, then shows the progress dialog and reloads.
            selectedDate = ReportDateModel.lastDate(10, dayDateTv.getText().toString().trim());
            showDialog();
            getHistoryData();
        } else if (v.getId() == com.calsalio.mattressdevs.R.id.icon_next) {
            // The next date is computed first only to test it. A future date produces a toast and
            // leaves the selected day unchanged.
            ReportDateModel model = ReportDateModel.getReportDateModel(10, ReportDateModel.nextDate(10, dayDateTv.getText().toString().trim()));
            long compare = ReportDateModel.getComparedDateStringCN(model.getStartDateString(), "yyyy-MM-dd");
            if (compare < 0) {
                ToastUtil.showToast(mContext, getResources().getString(com.calsalio.mattressdevs.R.string.no_future_time));
            } else {

                selectedDate = ReportDateModel.nextDate(10, dayDateTv.getText().toString().trim());
                showDialog();
                getHistoryData();
            }
        } else if (v.getId() == com.calsalio.mattressdevs.R.id.real_time_btn) {
            // Real-time polling pauses while the real-time screen is open. That screen receives
            // the current model, the device and the box flag, and answers with request code 1002.
            isRealTimeEnabled = false;
            Intent tRealTime = new Intent(mContext, MattressRealTimeActivity.class);
            tRealTime.putExtra("mattress_realtime", realTimeData);
            tRealTime.putExtra("dev_details", mDeviceBean);
            tRealTime.putExtra("isConnectBox", isConnectBox);
            tRealTime.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(tRealTime, 1002);
        }
        else if(v.getId()== R.id.icon_dev_calendar){
            if(mDeviceBean!=null) {
                // Opens the app-level calendar with fixed selection and text colours. Nothing
                // happens when no app services are available.
                AppServices services = DevServicesProvider.getAppServices(mContext);
                Bundle model = new Bundle();
                model.putInt("selectBgColor", Color.parseColor("#5E78B2"));
                model.putInt("selectTextColor", Color.parseColor("#FFFFFF"));
                model.putInt("defTextColor", Color.parseColor("#454B59"));
                if (services != null)
                    services.startCalendarActivity(mContext, calendarUrl, mDeviceBean.getDeviceId(), model);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.beltble_main_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    /**
     * Turns minutes into an "HH:MM:00" string, padding single digits with a zero. For example, 485
     * gives hour 8 and minute 5, so "08:05:00"; 600 gives "10:00:00".
     */
    public String formatDuration(int duration) {

        int hour = duration / 60;


        int min = duration - hour * 60;

        return (hour > 9 ? hour : ("0" + hour)) + ":" + (min > 9 ? min : ("0" + min)) + ":"+"00";
    }


    @Override
    public void getHistoryData() {

        // The label is updated before the request, so it shows the requested day even if the
        // request fails.
        dayDateTv.setText(selectedDate + " " + formatWeekday(selectedDate));

        // Every caller shows the dialog first, and both outcomes hide it. A non-null model is
        // drawn by showHistoryData, while a null model or a failure resets the charts to
        // placeholders.
        SleepDataApi.getDayReport(mDeviceBean.getDeviceId(), selectedDate, dayOffset, 0, new BaseSubscriber<MatressDataModel>(mContext) {
            @Override
            public void success(MatressDataModel matressDataModel) {
                hideDialog();
                Log.e("aaaaget" + "History", String.valueOf(matressDataModel));
                try {
                    if (matressDataModel != null) {
                        showHistoryData(matressDataModel);
                    } else {
                        ToastUtil.showToast(mContext, "暂无数据！");

                        // The placeholder has fixed axis labels and no data series. The heart
                        // chart uses a 0–150 scale and the other two use 0–30.
                        String[] heartChartAxix = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00",
                                "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                        String[] heartChartY = {"150", "100", "50", "0"};
                        String[] plowChartY = {"30", "20", "10", "0"};
                        heartChart.drawChart(heartChartAxix, heartChartY, null,null,null,null,100,50,true);
                        turnoverChart.drawChart(heartChartAxix, plowChartY, null,null,null,null,20,10,true);
                        breathChart.drawChart(heartChartAxix, plowChartY, null,null,null,null,20,10,true);
                        breathTv.setText("--");
                        turnoverTv.setText("--");
                        heartTv.setText("--");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void failure(Throwable throwable) {
                Log.e("aaaaaaget" + "History", String.valueOf(throwable.getMessage()));
                hideDialog();
                String[] heartAxix = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00",
                        "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                String[] heartY = {"150", "100", "50", "0"};
                String[] Y = {"30", "20", "10", "0"};

                heartChart.drawChart(heartAxix, heartY, null,null,null,null,100,50,true);
                turnoverChart.drawChart(heartAxix, Y, null,null,null,null,20,10,true);
                breathChart.drawChart(heartAxix, Y, null,null,null,null,20,10,true);
                breathTv.setText("--");
                turnoverTv.setText("--");
                heartTv.setText("--");
            }
        });

    }

    private void loadCachedData() {
        // Placeholders are drawn first, so the charts have axes even when no cached report exists.
        String[] heartAxix = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00",
                "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
        String[] heartY = {"150", "100", "50", "0"};
        String[] Y = {"30", "20", "10", "0"};

        heartChart.drawChart(heartAxix, heartY, null,null,null,null,100,50,true);
        turnoverChart.drawChart(heartAxix, Y, null,null,null,null,20,10,true);
        breathChart.drawChart(heartAxix, Y, null,null,null,null,20,10,true);

        if (mDeviceBean == null || mDeviceBean.getDeviceId() == null) {
            ToastUtil.showToast(mContext, getResources().getString(com.calsalio.mattressdevs.R.string.local_data_empty));
            return;
        }

        // The cache is the base class's per-device store, which showHistoryData fills whenever a
        // report has any samples.
        MatressDataModel model = (MatressDataModel) getBleCacheData(mDeviceBean.getDeviceId());

        if (model != null) {

            try {
                showHistoryData(model);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * 展示历史数据
     */
    private void showHistoryData(MatressDataModel model) throws ParseException {

        MatressDataModel.SleepDetialEntity breathSleepDetialEntity = model.getBreathRate();
        List<MatressDataModel.ListHistoryEntity> breathList = breathSleepDetialEntity != null ? breathSleepDetialEntity.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity sleepAnalysisVOBreath = breathSleepDetialEntity != null ? breathSleepDetialEntity.getSleepAnalysisVO() : null;

        // A null entity leaves the list null, so this section is skipped.
        if (breathSleepDetialEntity != null && breathList != null && breathList.size() > 0) {
            String startDate = breathList.get(0).getKey();
            String startTime = TimeUtil.getUserZoneDateTimeString(startDate);

            String endDate = breathList.get(breathList.size() - 1).getKey();
            String endTime = TimeUtil.getUserZoneDateTimeString(endDate);


            String[] breathChartAxix = AxisUtils.getAxisPoints(startTime, endTime, 6);


            String[] plowChartY2 = {"30", "20", "10", "0"};


            String[] breathAxix = new String[breathList.size()];
            String[] breath = new String[breathList.size()];
            for (int i = 0; i < breathList.size(); i++) {
                breathAxix[i] = TimeUtil.getUserZoneDateTimeString(breathList.get(i).getKey());
                breath[i] = breathList.get(i).getValue();
            }


            breathTv.setText("" + breathSleepDetialEntity.getAvgValue());
            breathChart.setChartData(breathChartAxix, plowChartY2,breathAxix,breath,startTime,endTime,sleepAnalysisVOBreath.getMaxValue(),sleepAnalysisVOBreath.getMinValue());
            breathRangeTv.setText("正常呼吸率为:" + sleepAnalysisVOBreath.getMinValue() + "-" + sleepAnalysisVOBreath.getMaxValue() + "次/分");
        }

        MatressDataModel.SleepDetialEntity heartBeatEntity = model.getHeartRate();
        List<MatressDataModel.ListHistoryEntity> heartList = heartBeatEntity != null ? heartBeatEntity.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity sleepAnalysisVOHeart = heartBeatEntity != null ? heartBeatEntity.getSleepAnalysisVO() : null;

        // A section whose list is empty or missing is skipped, so that chart keeps whatever it
        // showed before while the other sections update.
        if (heartBeatEntity != null && heartList != null && heartList.size() > 0) {
            String startDate = heartList.get(0).getKey();
            String startTime = TimeUtil.getUserZoneDateTimeString(startDate);

            String endDate = heartList.get(heartList.size() - 1).getKey();
            String endTime = TimeUtil.getUserZoneDateTimeString(endDate);

            String[] heartChartAxix = AxisUtils.getAxisPoints(startTime, endTime, 6);


            String[] heartChartY = {"150", "100", "50", "0"};

            String[] heartAxix = new String[heartList.size()];
            String[] heart = new String[heartList.size()];
            for (int i = 0; i < heartList.size(); i++) {
                heartAxix[i] = TimeUtil.getUserZoneDateTimeString(heartList.get(i).getKey());
                heart[i] = heartList.get(i).getValue();

            }

            heartTv.setText("" + heartBeatEntity.getAvgValue());
            heartChart.setChartData(heartChartAxix, heartChartY,heartAxix,heart,startTime,endTime,sleepAnalysisVOHeart.getMaxValue(),sleepAnalysisVOHeart.getMinValue());
            heartRangeTv.setText("正常心率为:" + sleepAnalysisVOHeart.getMinValue() + "-" + sleepAnalysisVOHeart.getMaxValue() + "次/分");
        }


        MatressDataModel.SleepDetialEntity turnoverEntity = model.getTurnOverTimes();
        List<MatressDataModel.ListHistoryEntity> turnoverList = turnoverEntity != null ? turnoverEntity.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity sleepAnalysisVOTurnover = turnoverEntity != null ? turnoverEntity.getSleepAnalysisVO() : null;


        if (turnoverEntity != null && turnoverList != null && turnoverList.size() > 0) {
            String startDate = turnoverList.get(0).getKey();
            String startTime = TimeUtil.getUserZoneDateTimeString(startDate);

            String endDate = turnoverList.get(turnoverList.size() - 1).getKey();
            String endTime = TimeUtil.getUserZoneDateTimeString(endDate);
            String[] turnoverChartAxix = AxisUtils.getAxisPoints(startTime, endTime, 6);

            String[] turnoverChartY = {"30", "20", "10", "0"};


            String[] turnoverAxix = new String[turnoverList.size()];
            String[] turnover = new String[turnoverList.size()];

            for (int i = 0; i < turnoverList.size(); i++) {
                turnoverAxix[i] = TimeUtil.getUserZoneDateTimeString(turnoverList.get(i).getKey());
                turnover[i] = turnoverList.get(i).getValue();
            }
            turnoverTv.setText("" + turnoverEntity.getAvgValue());
            // Turnover is drawn with drawChart and a false flag, unlike the other two, which use
            // setChartData, and it shows no normal-range text.
            turnoverChart.drawChart(turnoverChartAxix, turnoverChartY,turnoverAxix,turnover,startTime,endTime,sleepAnalysisVOTurnover.getMaxValue(),sleepAnalysisVOTurnover.getMinValue(),false);

        }


        // If any section had samples, the date label takes the model's own date, the model is
        // cached for the next launch, and the detection duration is shown. For example, 485
        // minutes shows "08:05:00".
        if ((turnoverList != null && turnoverList.size() > 0) || (heartList != null && heartList.size() > 0) ||
                (breathList != null && breathList.size() > 0)) {
            dayDateTv.setText(model.getDateTime() + " " + formatWeekday(model.getDateTime()));

            setBleCacheData(mDeviceBean.getDeviceId(), model);

            allTimeTv.setText(formatDuration(model.getDetectionDuration()));
        } else {
            ToastUtil.showToast(mContext, "暂无数据！");

            String[] heartChartAxix = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00",
                    "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
            String[] heartChartY = {"150", "100", "50", "0"};
            String[] plowChartY = {"30", "20", "10", "0"};
            heartChart.drawChart(heartChartAxix, heartChartY, null,null,null,null,100,50,true);
            turnoverChart.drawChart(heartChartAxix, plowChartY, null,null,null,null,20,10,true);
            breathChart.drawChart(heartChartAxix, plowChartY, null,null,null,null,20,10,true);
            breathTv.setText("--");
            turnoverTv.setText("--");
            heartTv.setText("--");
        }

    }


    @Override
    protected void bleConnected() {
        super.bleConnected();
        // The flag is set even in box mode, so the state poll stops querying the server whenever
        // the phone link is up.
        isBleConnected = true;
        if (!isConnectBox) {
            Log.e("bleM connect state ", "onConnected");
            stateTv.setTextColor(Color.parseColor("#35925E"));
            stateTv.setText("已连接手机");

            // Power -1 shows the charging label. Any other value shows the stored level through
            // updatePowerDisplay.
            if (realTimeData.getPower() == -1) {

                powerLayout.setVisibility(View.GONE);
                poweringTv.setVisibility(View.VISIBLE);
                poweringTv.setText("充电中");
                poweringTv.setTextColor(Color.parseColor("#7cb362"));
            } else {
                poweringTv.setVisibility(View.GONE);
                powerLayout.setVisibility(View.VISIBLE);
                updatePowerDisplay();

            }
        }

    }


    @Override
    protected void syncProgress(int percent) {

        super.syncProgress(percent);

        syncIv.setVisibility(View.GONE);
        // Hides the result icon and shows the percentage; for example, 40 shows "同步数据 40%".
        syncTv.setText("同步数据 " + percent + "%");
        refreshStateLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void syncSuc() {
        super.syncSuc();
        // Re-enables pull-to-refresh syncing. The banner shows the success icon and then hides
        // itself after 3 s.
        canSync = true;

        syncIv.setVisibility(View.VISIBLE);
        syncIv.setBackgroundResource(com.calsalio.mattressdevs.R.drawable.syncsuc);
        syncTv.setText("同步数据成功");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLayout.setVisibility(View.GONE);
            }
        }, 3000);

    }

    @Override
    protected void syncFial() {
        super.syncFial();
        // Re-enables syncing after a timeout. The banner shows the failure icon and hides itself
        // after 3 s.
        canSync = true;
        syncIv.setVisibility(View.VISIBLE);
        syncIv.setBackgroundResource(com.calsalio.mattressdevs.R.drawable.syncfail);
        syncTv.setText("同步数据超时");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void syncing() {
        // Shows the banner in its in-progress form until progress or a result replaces it.
        super.syncing();
        syncIv.setVisibility(View.GONE);
        syncTv.setText("同步数据中...");
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bleRelease() {
        super.bleRelease();
        Log.e("ble connect state", "bleRelease");
        // The listener is registered again after a release so that later connections are still
        // reported, unless the screen has been destroyed.
        if (!isReleased) {
            addConnectStateListener();
        }

    }

    @Override
    protected void bleUnunited() {
        super.bleUnunited();
        isBleConnected = false;
        // In box mode the box state from the server stays on screen. Otherwise the label turns red
        // and power is shown as unknown.
        if (!isConnectBox) {
            Log.e("bleM connect state", "onDisConnect");
            stateTv.setTextColor(Color.RED);
            stateTv.setText("未连接");

            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor("#ffffff"));
        }


    }

    @Override
    protected void bleDisConnect() {
        super.bleDisConnect();
        // Marks the link as down and then reuses bleUnunited for the labels.
        isBleConnected = false;
        Log.e("ble connect state", "bleDisConnect");
        bleUnunited();
    }

    @Override
    protected void bleConnecting() {
        super.bleConnecting();
        isBleConnected = false;
        // While connecting, power is shown as unknown, because only a connected link or the server
        // supplies a level.
        if (!isConnectBox) {
            Log.e("bleM connect state", "onConnecting");
            stateTv.setTextColor(Color.parseColor("#35925E"));
            stateTv.setText("连接中");

            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor("#ffffff"));
        }

    }


    private void queryDeviceState(final boolean pollData) {
        // Reads the server's JSON state. A power in 0–100 is stored and then shown through
        // updatePowerDisplay, which reads the stored value; 255 means charging, and a missing
        // power (-1) means unknown. Any other power value leaves the display unchanged. A missing
        // "online" value defaults to 2 and takes the default branch. For example,
        // {"batteryPower":80,"online":1} stores 80, shows 80%, sets isConnectBox and, with
        // pollData, syncs through the box.
        SleepDataApi.getDeviceState(mDeviceBean.getDeviceId(), new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    int power = js.optInt("batteryPower", -1);
                    int online = js.optInt("online", 2);

                    if (power >= 0 && power <= 100) {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        PowerStorage.savePower(mDeviceBean.getDeviceId(), power + "");
                        updatePowerDisplay();
                    } else if (power == 255) {
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("充电中");
                        poweringTv.setTextColor(Color.parseColor("#7cb362"));
                    } else if (power == -1) {
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("未获取到电量");
                        poweringTv.setTextColor(Color.parseColor("#ffffff"));
                    }

                    Log.e("getRaw", power + "   " + online);

                    switch (online) {
                        //连接智慧盒子
                        case 1:
                            isConnectBox = true;
                            if (pollData) {
                                syncDevData(false, true);
                            }
                            stateTv.setTextColor(Color.parseColor("#35925E"));
                            stateTv.setText("已连接智慧盒子");
                            break;

                        //连接空调盒子
                        case 3:
                            isConnectBox = true;
                            if (pollData) {
                                syncDevData(false, true);
                            }
                            stateTv.setTextColor(Color.parseColor("#35925E"));
                            stateTv.setText("已连接空调盒子");
                            break;

                        //未连接盒子
                        default:
                            isConnectBox = false;
                            if (pollData) {
                                syncDevData(false, false);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(Throwable throwable) {
                // When the state cannot be read, the initial sync still runs, falling back to the
                // phone's BLE link.
                if (pollData) {
                    syncDevData(false, false);
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each start resumes real-time polling and starts the 5 s state poll. The earlier pending
        // message is removed so that restarts never stack two cycles.
        isRealTimeEnabled = true;
        isForeground = true;
        handler.removeMessages(MSG_STATE_POLL);
        handler.sendEmptyMessageDelayed(MSG_STATE_POLL, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }



    @Override
    protected void onDestroy() {
        // Real-time and state poll messages are removed here.
        isRealTimeEnabled = false;
        // With this set, bleRelease no longer re-registers the connection listener once teardown
        // begins.
        isReleased = true;
        handler.removeMessages(MSG_REALTIME_POLL);
        handler.removeMessages(MSG_STATE_POLL);
        isForeground = false;
        super.onDestroy();

    }

    @Override
    public void realTimeDateFeedback(byte[] dataRaw) {

        // The next poll is armed only for a phone link with polling enabled. In box mode or while
        // paused, the loop ends after this frame.
        if (!isConnectBox && isRealTimeEnabled) {
            handler.removeMessages(MSG_REALTIME_POLL);
            handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
        }
        // Frame layout: byte 0 is heart rate, byte 1 breath rate, byte 2 flags, byte 3 turnover
        // count and byte 4 power.
        if (dataRaw != null && dataRaw.length >= 5) {

            realTimeData.setHeartBeat(dataRaw[0]);
            realTimeData.setBreathe(dataRaw[1]);

            // 第3字节: bit0 打鼾, bit1 在床, 高4位 睡眠状态
            realTimeData.setSnore((byte) (dataRaw[2] & 0x01));
            realTimeData.setIsBed((byte) ((dataRaw[2] & 0x02) >> 1));
            // The byte is masked to 0–255 before the shift so that a set top bit does not
            // sign-extend. For example, 0xA0 gives status 10 and not -6; 0x23 gives snore 1, in
            // bed 1 and status 2.
            realTimeData.setSleepStatus((byte) (((int) dataRaw[2] & 0xFF) >> 4));

            realTimeData.setTurnOver(dataRaw[3]);
            realTimeData.setPower(dataRaw[4]);

            // Only levels from 1 to 100 are stored, so 0 and the charging value -1 keep the last
            // stored level.
            if (realTimeData.getPower() > 0 && realTimeData.getPower() <= 100) {
                PowerStorage.savePower(mDeviceBean.getDeviceId(), realTimeData.getPower() + "");
            }


            // Message 0 updates the power views on the main thread from the model just filled.
            handler.sendEmptyMessage(0);

            // Every full frame is uploaded, tagged with the base class's BLE protocol version.
            uploadRealTimeData(realTimeData, bleProtocolVersion + "");

            Log.i(TAG, realTimeData.toString());
        } else {
            clearRealTimeData();
        }
    }


}
