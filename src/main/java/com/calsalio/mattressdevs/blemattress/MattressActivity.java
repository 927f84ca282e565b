/*
 * Shows one mattress device's sleep history and live state: charts of breath rate, heart rate and
 * turn-overs for a chosen day, a battery readout, a connection label and a hint bar. History comes
 * from the cloud through getHistoryData, or from the local cache at start. Each non-null result
 * passes through renderHistory, which also writes the cache when any metric has points. Live
 * frames reach realTimeDateFeedback, which decodes them, stores the battery level, posts message 0
 * so the power views refresh on the main thread, and uploads the frame. Connection state comes
 * from the base activity's Bluetooth callbacks and from a cloud status poll repeated every 5
 * seconds while the page is visible; while boxConnected is true the Bluetooth callbacks leave the
 * status text alone. The flags pageActive, visible, refreshEnabled and released decide which
 * timers and callbacks may act.
 */
package com.calsalio.mattressdevs.blemattress;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.base.BleBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.ObjectUtils;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.zalrivia.library.basecore.utils.ReportDateModel;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.BatteryStore;
import com.calsalio.communitybase.MattressApi;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.weiget.SleepDataReportView;
import com.calsalio.mattressdevs.weiget.SpringProgressView;
import com.calsalio.mattressdevs.weiget.SyncProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mattress device detail page
 */
public class MattressActivity extends BleBaseActivity {

    private static final String TAG = "MattressActivity";
    /**
     * The message ids below only need to differ from each other and from 0, which the handler uses
     * for the power refresh.
     */
    private static final int MSG_REFRESH_COMPLETE = 1001;
    private static final int SYNC_TIMEOUT_MS = 120000;

    //Request real-time data again
    private static final int MSG_REALTIME_TIMEOUT = 2184;

    //Refresh device connection timer
    private static final int MSG_POLL = 8888;

    private PullToRefreshScrollView scrollView;
    private TextView hintTv;
    private SyncProgressView syncProgressView;

    private SimpleDraweeView brandLogo;//Brand logo
    private SleepDataReportView heartView;//Heart rate chart
    private SleepDataReportView breathView;//respiration rate chart
    private SleepDataReportView turnoverView;//Turning over chart
    private SpringProgressView powerView;//Mattress power
    /**
     * Reused for every frame: realTimeDateFeedback overwrites its fields in place and
     * resetRealTimeData zeroes them. The same object is passed to the real-time page and to the
     * upload.
     */
    private RealTimeDataModel realTimeData = new RealTimeDataModel();//Real-time data entity class
    private LinearLayout refreshStateLayout;//Pull-down refresh synchronization data
    private TextView dayDateTv;//current date
    /**
     * Sent with every history request. It is only reset to 0 when a date is picked from the
     * calendar; the arrow buttons leave it unchanged.
     */
    private int dayOffset = 0;
    private ImageView backIcon;//Previous day button
    private ImageView nextIcon;//Next day button
    private LinearLayout powerLayout;//Battery state layout
    private TextView poweringTv;//Charging status description
    private LinearLayout haveDataLayout;//Whether there is data layout
    private LinearLayout stateLayout;//Device connection status layout
    private Button realTimeBtn;//Go to real-time data button
    private TextView allTimeTv;
    private TextView heartTv;
    private TextView breathTv;
    private TextView turnoverTv;
    private TextView nameTv;
    private TextView powerTv;
    private TextView stateTv;
    /**
     * True while the cloud status reports the device online through a box (status 1 or 3), and it
     * can also come back from the real-time page. While true, the Bluetooth callbacks do not touch
     * the status text and setHintState hides hint types 1 and 2.
     */
    private boolean boxConnected = false;
    /**
     * Set false when a sync or a history load starts from pull-to-refresh, so a second pull is
     * dropped until it ends.
     */
    private boolean refreshEnabled = true;   //Whether to refresh or not
    /**
     * Gates the 5-second re-request of real-time data. It is cleared while the device detail page
     * or the real-time page is open and in onDestroy, and set again on return and in onStart.
     */
    private boolean pageActive = true;//Page is visible
    /**
     * Once the unbind event sets this, the detail page's result callback no longer reactivates
     * this page.
     */
    private boolean unbound = false;//Is it unbound?
    /**
     * Cleared by the connecting, disconnect and ununited callbacks; while it is false and the page
     * is visible, the poll asks the cloud for the device status.
     */
    private boolean bleConnected = false; //Whether bluetooth is connected to mobile phone

    /**
     * Day shown and requested, as yyyy-MM-dd; getWeekdayName parses it with that same pattern.
     */
    private String currentDate;

    private TextView heartRangeTv;
    private TextView breathRangeTv;

    private TextView syncTv;
    private ImageView syncIv;

    private ImageView userIv;
    private RelativeLayout hintLayout;
    /**
     * Follows onStart, onResume and onPause so the status poll only fetches while the page is on
     * screen.
     */
    private boolean visible = false;
    /**
     * Set in onDestroy so bleRelease stops re-adding the connection listener.
     */
    private boolean released = false;

    /**
     * Runs on the main looper, so frame decoding and network callbacks can hand UI work to it as
     * plain messages. onDestroy removes the queued messages and then drops the reference.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    // Closes the pull-to-refresh spinner. It is sent 300 ms after each pull, so
                    // the spinner closes whether or not a sync started.
                    scrollView.onRefreshComplete();
                    break;
                case MSG_REALTIME_TIMEOUT:
                    // Asks the device for another real-time frame; the reply arrives in
                    // realTimeDateFeedback, which may queue this message again.
                    getRealTimeData();
                    break;
                // Posted by realTimeDateFeedback after each frame of at least 5 bytes. A power of
                // -1 shows the charging text, and a raw byte 0xFF widens to -1, so such a frame
                // lands here.
                case 0:
                    if (realTimeData.getPower() == -1) {
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("充电中");
                        poweringTv.setTextColor(Color.parseColor("#7cb362"));

                    } else {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        // Shows the stored level, not the frame value: a frame power of 0 is not
                        // stored, so the last saved level stays on screen.
                        updateBatteryState();
                    }
                    break;
                case MSG_POLL:
                    // Removing before re-sending keeps a single pending poll even when onStart has
                    // also queued one, so the loop ticks every 5 seconds.
                    uiHandler.removeMessages(MSG_POLL);
                    uiHandler.sendEmptyMessageDelayed(MSG_POLL, 5000);
                    // While Bluetooth is connected the cloud status is not fetched. needSync is
                    // false here, so the poll only refreshes labels and battery and never starts a
                    // sync.
                    if (!bleConnected && visible) {
                        loadDeviceStatus(false);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mattress_layout_lower;
    }

    /**
     * Binds the views and makes this activity the click listener for the date label, both arrows,
     * the real-time button and the hint bar. setupRefresh runs here because it looks up the scroll
     * view itself.
     */
    @Override
    protected void attachWidget() {

        breathView = (SleepDataReportView) findViewById(R.id.breath_view);
        heartView = (SleepDataReportView) findViewById(R.id.heart_view);
        turnoverView = (SleepDataReportView) findViewById(R.id.turnover_view);
        powerView = (SpringProgressView) findViewById(R.id.power_view);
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
        haveDataLayout = (LinearLayout) findViewById(R.id.hava_data_layout);

        brandLogo = (SimpleDraweeView) findViewById(R.id.iv_matress_logo);
        stateLayout = (LinearLayout) findViewById(R.id.state_llyt);

        refreshStateLayout = (LinearLayout) findViewById(R.id.refresh_state_layout);
        poweringTv = (TextView) findViewById(R.id.powering_tv);
        powerLayout = (LinearLayout) findViewById(R.id.power_layout);
        heartRangeTv = (TextView) findViewById(R.id.heart_range_tv);
        breathRangeTv = (TextView) findViewById(R.id.breath_range_tv);
        syncIv = (ImageView) findViewById(R.id.sync_iv);
        syncTv = (TextView) findViewById(R.id.sync_tv);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        syncProgressView = (SyncProgressView) findViewById(R.id.syncprogressview);
        userIv = (ImageView) findView(R.id.user_iv);
        hintLayout = (RelativeLayout) findViewById(R.id.hint_layout);
        setupRefresh();
        dayDateTv.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        realTimeBtn.setOnClickListener(this);
        hintLayout.setOnClickListener(this);
    }

    /**
     * Marks Bluetooth as up and hides the hint bar; the status text only changes when no box is
     * connected.
     */
    @Override
    protected void bleConnected() {
        super.bleConnected();
        bleConnected = true;
        setHintState(0);
        if (!boxConnected) {
            Log.e("bleM connect state ", "onConnected");
            stateTv.setTextColor(Color.parseColor("#43c173"));
            stateTv.setText("已连接手机");


        }
    }

    /**
     * While connecting, the battery level is unknown, so the battery bar is swapped for the
     * no-reading text. The hint still switches to type 2, which setHintState ignores when a box is
     * connected.
     */
    @Override
    protected void bleConnecting() {
        super.bleConnecting();
        bleConnected = false;
        if (!boxConnected) {
            Log.e("bleM connect state", "onConnecting");
            stateTv.setTextColor(Color.parseColor("#967cc0"));
            stateTv.setText("连接中");
            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor("#ffffff"));
        }
        setHintState(2);
    }

    /**
     * Funnels into bleUnunited so both disconnect paths share the same UI reset.
     */
    @Override
    protected void bleDisConnect() {
        super.bleDisConnect();
        bleConnected = false;
        Log.e("ble connect state", "bleDisConnect");
        bleUnunited();
    }

    /**
     * Re-registers the connection listener after a release, unless onDestroy has already run.
     */
    @Override
    protected void bleRelease() {
        super.bleRelease();
        Log.e("ble connect state", "bleRelease");
        if (!released) {
            addConnectStateListener();
        }

    }

    /**
     * Shows the not-connected status in red and the no-reading battery text, unless a box
     * connection covers the device. The not-connected hint is requested in either case.
     */
    @Override
    protected void bleUnunited() {
        super.bleUnunited();
        bleConnected = false;

        if (!boxConnected) {
            Log.e("bleM connect state", "onDisConnect");

            stateTv.setTextColor(Color.parseColor("#ff0000"));

            stateTv.setText("未连接");
            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor("#ffffff"));
        }

        setHintState(2);

    }

    /**
     * Updates the date label first, then requests the day from the cloud. A non-null model goes to
     * renderHistory. A null model toasts that there is no data, and the failure path does the same
     * without the toast: both draw empty charts with fixed axes and show -- for the three
     * averages. Both callbacks hide the dialog and re-enable refresh.
     */
    @Override
    public void getHistoryData() {
        dayDateTv.setText(currentDate + " " + getWeekdayName(currentDate));
        MattressApi.getHistoryData(mDeviceBean.getDeviceId(), currentDate, dayOffset, 0,
                new BaseSubscriber<MatressDataModel>(mContext) {
            @Override
            public void success(MatressDataModel dataModel) {
                hideDialog();
                refreshEnabled = true;
                Log.e("aaaagetHistory", String.valueOf(dataModel));
                if (dataModel != null) {
                    try {
                        renderHistory(dataModel);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), "暂无数据！");
                    // Empty charts get null point arrays, with the left scale 150 to 0 for heart
                    // rate and 30 to 0 for the other two.
                    String[] xAxix = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                            "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                    String[] yLeftAxixText = {"150", "100", "50", "0"};
                    String[] yRightAxixText = {"30", "20", "10", "0"};

                    heartView.setChartData(xAxix, yLeftAxixText, null, null,
                            null, null, 100, 50, true);
                    turnoverView.setChartData(xAxix, yRightAxixText, null, null,
                            null, null, 20, 10, true);
                    breathView.setChartData(xAxix, yRightAxixText, null, null,
                            null, null, 20, 10, true);
                    breathTv.setText("--");
                    turnoverTv.setText("--");
                    heartTv.setText("--");
                }
            }

            @Override
            public void failure(Throwable e) {
                Log.e("aaaaaagetHistory", String.valueOf(e.getMessage()));
                hideDialog();
                refreshEnabled = true;
                String[] xAxix = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                        "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                String[] yLeftAxixText = {"150", "100", "50", "0"};
                String[] yRightAxixText = {"30", "20", "10", "0"};

                heartView.setChartData(xAxix, yLeftAxixText, null, null,
                        null, null, 100, 50, true);
                turnoverView.setChartData(xAxix, yRightAxixText, null, null,
                        null, null, 20, 10, true);
                breathView.setChartData(xAxix, yRightAxixText, null, null,
                        null, null, 20, 10, true);
                breathTv.setText("--");
                turnoverTv.setText("--");
                heartTv.setText("--");
            }
        });
    }

    /**
     * Runs only when a device bean is present. It sets the title and the more button, loads the
     * brand logo and picks the start date. It then draws cached history, listens to Bluetooth
     * state and fetches the cloud status with needSync true, which starts the first sync.
     */
    @Override
    protected void initParams() {
        if (mDeviceBean != null) {
            //Set Title
            mCustomTitle.setTilte(mDeviceBean.getDeviceName());

            mCustomTitle.setBackgroundColor(Color.parseColor("#211b34"));

            //Set the upper right corner button of Title
            mCustomTitle.setRightImage(R.drawable.iv_more_wifi, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the device detail page opens, the help column is added, real-time
                    // re-requests pause, and the upgrader and unbind handler are registered.
                    addHelpColumn();
                    pageActive = false;
                    //Upgrade
                    DeviceUpgradeManager.getInstance().register(mDeviceBean.getModuleId(), new BleMattressUpgrader());
                    DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
                        @Override
                        public void onEvent(Object o) {
                            // The flag is set first so a later onResult from the detail page does
                            // nothing. The page then jumps to the unbind action with CLEAR_TOP and
                            // closes itself.
                            unbound = true;
                            Intent intent = new Intent(BaseCore.helper().getUnBindAction());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            MattressActivity.this.finish();
                        }
                    });
                    DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback<DeviceBean>() {
                        @Override
                        public void onResult(DeviceBean deviceBean) {
                            // Back from the detail page, the page is reactivated and a real-time
                            // request is queued for 5 seconds later. The handler is checked
                            // because onDestroy sets it to null.
                            if (!unbound) {
                                pageActive = true;
                                if (ObjectUtils.isNotEmpty(uiHandler)) {
                                    uiHandler.removeMessages(MSG_REALTIME_TIMEOUT);
                                    uiHandler.sendEmptyMessageDelayed(MSG_REALTIME_TIMEOUT, 5000);
                                }
                                if (deviceBean != null) {
                                    if (deviceBean.getDeviceName() != null) {
                                        //Update device names
                                        mCustomTitle.setTitle(deviceBean.getDeviceName());
                                        nameTv.setText(deviceBean.getDeviceName());
                                    }
                                }
                            }
                        }
                    });

                }
            });

            loadBrandIcon();

            Log.e("hhhhhhhhh", "  " + TimeUtil.getCurHour());
            // Before 12:00 the page opens on yesterday, from 12:00 on today: at 09:30 on the 5th
            // it shows the 4th, at 13:00 it shows the 5th.
            if (TimeUtil.getCurHour() >= 12) {
                currentDate = TimeUtil.getTodayday();
            } else {
                currentDate = TimeUtil.getYesterday();
            }
            dayDateTv.setText(currentDate + " " + getWeekdayName(currentDate));
            // Draws from the cache before any network call, so the charts are filled at once.
            loadCachedHistory();
            nameTv.setText(mDeviceBean.getDeviceName());

            //Listen for bluetooth connection state changes
            addConnectStateListener();

            // With needSync true the status callback starts one sync, its arguments chosen by the
            // reported status, or with both flags false if the request fails.
            loadDeviceStatus(true);

            // When getShare() is 1 the status layout is hidden but keeps its space, because
            // INVISIBLE is used rather than GONE.
            if (1 == mDeviceBean.getShare()) {
                stateLayout.setVisibility(View.INVISIBLE);

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Clears the gates and removes the four message types before dropping the handler, so no
     * queued poll or real-time request runs against a finished page.
     */
    @Override
    protected void onDestroy() {
        pageActive = false;
        released = true;
        uiHandler.removeMessages(MSG_REALTIME_TIMEOUT);
        uiHandler.removeMessages(0);
        uiHandler.removeMessages(MSG_REFRESH_COMPLETE);
        uiHandler.removeMessages(MSG_POLL);
        uiHandler = null;
        visible = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    /**
     * Starts the 5-second status poll; the remove keeps a single loop when the page is restarted.
     */
    @Override
    public void onStart() {
        super.onStart();
        pageActive = true;
        visible = true;
        uiHandler.removeMessages(MSG_POLL);
        uiHandler.sendEmptyMessageDelayed(MSG_POLL, 5000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 111 is the calendar started from the date label. A negative comparison is treated as a
        // future date and refused; otherwise the picked day is loaded with the offset reset to 0.
        if (requestCode == 111) {
            if (resultCode == 1 && null != data) {
                String date = (String) data.getExtras().get("date");
                if (ReportDateModel.getComparedDateStringCN(date, "yyyy-MM-dd") < 0) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.no_future_time));
                } else {
                    currentDate = date;
                    dayOffset = 0;
                    showDialog();
                    getHistoryData();
                    Log.e("date = ", date);
                }
            }
        } else if (requestCode == 1002 && RESULT_OK == resultCode) {
            // 1002 is the real-time page. It returns its box state, with the current value as
            // fallback, and real-time requests resume 5 seconds later.
            final boolean redirBox = data.getBooleanExtra("isConnectBox", boxConnected);
            boxConnected = redirBox;
            pageActive = true;
            uiHandler.removeMessages(MSG_REALTIME_TIMEOUT);
            uiHandler.sendEmptyMessageDelayed(MSG_REALTIME_TIMEOUT, 5000);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decodes one frame of at least 5 bytes: heart rate, breath rate, a flags byte, turn-overs and
     * power. A null or shorter frame zeroes the model and stops there, but the re-request above is
     * already queued, so polling goes on.
     */
    @Override
    public void realTimeDateFeedback(byte[] data) {
        /**
         * Not connected to the box: request real-time data again after 5 seconds
         */
        if (!boxConnected && pageActive) {
            uiHandler.removeMessages(MSG_REALTIME_TIMEOUT);
            uiHandler.sendEmptyMessageDelayed(MSG_REALTIME_TIMEOUT, 5000);
        }
        if (data == null || data.length < 5) {
            resetRealTimeData();

            return;
        }

        realTimeData.setHeartBeat(data[0]);
        realTimeData.setBreathe(data[1]);
        // The flags byte holds snore in bit 0, in-bed in bit 1 and sleep status in the high
        // nibble. For 0x32 this gives snore 0, in bed 1 and status 3. The & 0xFF before >> 4 stops
        // sign extension, so 0xA0 gives 10, not -6.
        realTimeData.setSnore((byte) (data[2] & 0X01));
        realTimeData.setIsBed((byte) ((data[2] & 0X02) >> 1));
        realTimeData.setSleepStatus((byte) ((data[2] & 0XFF) >> 4));
        realTimeData.setTurnOver(data[3]);
        // The byte widens with its sign, so 0xFF becomes -1, which the handler shows as charging.
        realTimeData.setPower(data[4]);

        // Only 1 to 100 is stored; a frame value of 0 or below keeps the previously stored level.
        if (realTimeData.getPower() > 0 && realTimeData.getPower() <= 100) {
            BatteryStore.savePower(mDeviceBean.getDeviceId(), realTimeData.getPower() + "");
        }

        // UI work is handed to the main-thread handler.
        uiHandler.sendEmptyMessage(0);

        //upload real-time data
        uploadRealTimeData(realTimeData, bleProtocolVersion + "");


        Log.i(TAG, realTimeData.toString());
    }

    @Override
    public void onClick(final View v) {

        // The label text, date plus weekday, is passed to the calendar as the current time.
        if (v.getId() == R.id.day_date) {

            Intent intent = new Intent(mContext,
                    MattressCalendarActivity.class);

            intent.putExtra("time", dayDateTv.getText().toString().trim());
            intent.putExtra("deviceId", mDeviceBean.getDeviceId());
            intent.putExtra("url", "v1/app/csleep/mattress/getMonthDateList");
            startActivityForResult(intent, 111);

        } else if (v.getId() == R.id.icon_back) {
            // The previous day is computed from the label text, so the label must match
            // currentDate; getHistoryData keeps the two in step.
            currentDate = ReportDateModel.lastDate(10, dayDateTv.getText().toString().trim());
            showDialog();
            getHistoryData();

        } else if (v.getId() == R.id.icon_next) {
            // The next day is checked before loading: a negative comparison counts as the future,
            // which is refused with a toast.
            ReportDateModel dateModel = ReportDateModel.getReportDateModel(
                    10, ReportDateModel.nextDate(10, dayDateTv.getText().toString().trim()));

            if (ReportDateModel.getComparedDateStringCN(dateModel.getStartDateString(), "yyyy-MM-dd") < 0) {
                ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.no_future_time));
            } else {
                currentDate = ReportDateModel.nextDate(10, dayDateTv.getText().toString().trim());
                showDialog();
                getHistoryData();

            }

        } else if (v.getId() == R.id.real_time_btn) {

            // Real-time re-requests pause while the real-time page runs; result 1002 turns them
            // back on.
            pageActive = false;
            Intent intent = new Intent(mContext, MattressRealTimeActivity.class);
            intent.putExtra("mattress_realtime", realTimeData);
            intent.putExtra("dev_details", mDeviceBean);
            intent.putExtra("isConnectBox", boxConnected);
            intent.putExtra("isConnectBle", bleConnected);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 1002);


        } else if (v.getId() == R.id.hint_layout) {
            // setHintState makes the hint bar clickable only in state 2, the not-connected hint,
            // which opens this help page for the product id.
            String url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=1" + "&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
            UserHelpActivity.start(mContext, url);
        }
    }

    /**
     * Zeroes every field, power included, so a real-time page opened afterwards gets an empty
     * reading.
     */
    private void resetRealTimeData() {
        realTimeData.setHeartBeat((byte) 0);
        realTimeData.setBreathe((byte) 0);
        realTimeData.setSnore((byte) 0);
        realTimeData.setTurnOver((byte) 0);
        realTimeData.setPower(0);
        realTimeData.setIsBed((byte) 0);
        realTimeData.setSleepStatus((byte) 0);
    }

    /**
     * Reads the stored level, not the frame. A missing level (negative) counts as 30, which is
     * low: hint 3 and red text. At 20 or less the warning dialog shows once per day, because
     * today's date is saved as the alert date before showing and compared on later calls. Above 30
     * the hint follows connection state: Bluetooth off and no box gives 1, neither link gives 2,
     * otherwise 0.
     */
    private void updateBatteryState() {
        int pow = BatteryStore.getPower(mDeviceBean.getDeviceId());
        if (pow < 0) pow = 30;
        if (pow <= 20 && !TimeUtil.getTodayday()
                .equalsIgnoreCase(BatteryStore.getLowPowerAlertDate(mDeviceBean.getDeviceId()))) {
            BatteryStore.saveLowPowerAlertDate(mDeviceBean.getDeviceId(), TimeUtil.getTodayday());
            PromptDialog.showDailog(mContext, "警告",
                    "电池电量低，请及时充电！", "", "确定", true, false, null, "#333333", null,
                    null);
        }

        if (pow <= 30) {
            setHintState(3);
        } else {
            if (Ble.helper().isClose() && !boxConnected) {
                setHintState(1);
            } else if (!bleConnected && !boxConnected) {
                setHintState(2);
            } else {
                setHintState(0);
            }
        }
        if (pow > 30) {
            powerTv.setTextColor(Color.parseColor("#967cc0"));
        } else {
            powerTv.setTextColor(Color.parseColor("#ff0000"));
        }

        powerTv.setText(pow + "%");
        powerView.updateProgress(pow, false);
    }

    /**
     * On a sync timeout, the fail icon shows, progress resets, refresh is re-enabled and the sync
     * bar hides 3 seconds later.
     */
    @Override
    protected void syncFial() {
        super.syncFial();
        refreshEnabled = true;
        syncIv.setVisibility(View.VISIBLE);
        syncIv.setBackgroundResource(R.drawable.syncfail);
        syncTv.setText("同步数据超时");
        syncProgressView.setCurrentCount(0);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }


    /**
     * Makes the sync bar visible on every step, with the percent shown in the text and in the
     * progress view.
     */
    @Override
    protected void syncProgress(int progress) {
        super.syncProgress(progress);
        syncIv.setVisibility(View.GONE);
        syncTv.setText("同步数据 " + progress + "%");
        syncProgressView.setCurrentCount(progress);
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On success, the success icon shows, progress resets, refresh is re-enabled and the sync bar
     * hides 3 seconds later.
     */
    @Override
    protected void syncSuc() {
        super.syncSuc();
        refreshEnabled = true;
        syncIv.setVisibility(View.VISIBLE);
        syncIv.setBackgroundResource(R.drawable.syncsuc);
        syncTv.setText("同步数据成功");
        syncProgressView.setCurrentCount(0);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * At the start of a sync, the bar shows at 0 without an icon.
     */
    @Override
    protected void syncing() {
        super.syncing();
        syncIv.setVisibility(View.GONE);
        syncTv.setText("同步数据中...");
        syncProgressView.setCurrentCount(0);
        refreshStateLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Load cache data
     */
    private void loadCachedHistory() {

        // Draws empty charts first so they have axes even when no cache exists. A cached model for
        // this device id, if any, is then drawn over them through renderHistory; without a device
        // id the method only toasts that local data is empty.
        String[] xAxix = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00",
                "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
        String[] yLeftAxixText = {"150", "100", "50", "0"};
        String[] yRightAxixText = {"30", "20", "10", "0"};

        heartView.setChartData(xAxix, yLeftAxixText, null, null,
                null, null, 100, 50, true);
        turnoverView.setChartData(xAxix, yRightAxixText, null, null,
                null, null, 20, 10, true);
        breathView.setChartData(xAxix, yRightAxixText, null, null,
                null, null, 20, 10, true);


        if (mDeviceBean == null || mDeviceBean.getDeviceId() == null) {
            ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.local_data_empty));
        } else {
            MatressDataModel dataModel = (MatressDataModel) getBleCacheData(mDeviceBean.getDeviceId());
            if (dataModel != null) {

                try {
                    renderHistory(dataModel);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits the value into whole minutes and a remainder, pads each below 10 to two digits and
     * appends :00. For example, 125 gives 02:05:00 and 3725 gives 62:05:00, since minutes are not
     * capped at 59.
     */
    public String formatDuration(int seconds) {
        String intensity;
        int min = seconds / 60;
        int stemp = seconds - min * 60;

        intensity = (min > 9 ? min : "0" + min)
                + ":"
                + (stemp > 9 ? stemp : "0" + stemp)
                + ":00";
        return intensity;
    }

    /**
     * Builds the logo address from the device brand id; loadBrandIcon hides the logo if the image
     * does not load.
     */
    private String buildBrandIconUrl() {
        String iconUrl = "https://dp.iot-cloud.example/v1/device/icon/brand/"
                + mDeviceBean.getDeviceBrandId() + "/android/1280x720/1.png";
        Log.e("url ", iconUrl);


        return iconUrl;
    }

    /**
     * Allows only a pull down from the top. With Bluetooth open a pull starts a device sync; with
     * it closed, a cloud history load. refreshEnabled drops pulls that arrive while either is
     * running, and MSG_REFRESH_COMPLETE closes the spinner 300 ms after every pull.
     */
    private void setupRefresh() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.mattress_scroll);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListenerScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                if (!Ble.helper().isClose()) {
                    // refreshEnabled blocks overlapping syncs. It is set again by syncSuc or
                    // syncFial on the BLE path, or when a history load ends.
                    if (refreshEnabled) {
                        refreshEnabled = false;
                        // A sync is starting, so any pending real-time request is cancelled.
                        uiHandler.removeMessages(MSG_REALTIME_TIMEOUT);
                        syncDevData(true, boxConnected);
                    }
                    // Removing first keeps only one close message when pulls come in quickly.
                    uiHandler.removeMessages(MSG_REFRESH_COMPLETE);
                } else {
                    if (refreshEnabled) {
                        refreshEnabled = false;
                        getHistoryData();
                    }
                }
                uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 300);
            }
        });
    }


    /**
     * Load device brand icon
     */
    private void loadBrandIcon() {
        // A failed load, or a final image without info, hides the logo view so no empty frame is
        // left.
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.e("onIntermediateImageSet", "onIntermediateImageSet");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.e("loadBrandIcononFailure", "onFailure");
                brandLogo.setVisibility(View.GONE);
            }

            @Override
            public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable animatable) {
                if (imageInfo == null) {

                    brandLogo.setVisibility(View.GONE);
                    return;
                }
                Log.e("onFinalImageSet", "onFinalImageSet");
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(Uri.parse(buildBrandIconUrl()))
                .build();
        brandLogo.setController(controller);
    }


    /**
     * Get the weekday name of a date
     *
     * @param time yyyy-MM-dd
     */
    private static String getWeekdayName(String time) {
        // Parses yyyy-MM-dd and formats the result with EEEE, the full weekday name in the default
        // locale.
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = parseFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("EEEE");

        return format.format(date);

    }

    /**
     * A metric whose entity is null, or whose list is null or empty, is skipped.
     */
    private void renderHistory(MatressDataModel dataModel) throws ParseException {
        //Rendering breath rate chart
        MatressDataModel.SleepDetialEntity histroyDetialEntity = dataModel.getBreathRate();
        // Each of the three metrics runs the same steps. The first and last point keys are
        // converted to the user's time zone for the axis ends, and that range is split into axis
        // labels. Then parallel arrays are filled with converted times and values, index i holding
        // point i. Breath and heart rate use setHistoryData; turn-overs use setChartData with
        // false.
        List<MatressDataModel.ListHistoryEntity> histroyEntityList = histroyDetialEntity != null ? histroyDetialEntity.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity sleepAnalysisVOEntity = histroyDetialEntity != null ? histroyDetialEntity.getSleepAnalysisVO() : null;

        if (histroyDetialEntity != null && histroyEntityList != null && histroyEntityList.size() > 0) {
            //Start time format stamp Switch user time
            String sDateStr1 = histroyEntityList.get(0).getKey();
            sDateStr1 = TimeUtil.getUserZoneDateTimeString(sDateStr1);

            //End time format stamp Switch user time
            String eDateStr1 = histroyEntityList.get(histroyEntityList.size() - 1).getKey();
            eDateStr1 = TimeUtil.getUserZoneDateTimeString(eDateStr1);

            String[] xAxix = AxisUtils.getAxisPoints(sDateStr1, eDateStr1, 6);
            String[] yLeftAxixText = {"30", "20", "10", "0"};
            String[] metaData = new String[histroyEntityList.size()];
            String[] yRightAxix = new String[histroyEntityList.size()];

            for (int i = 0; i < histroyEntityList.size(); i++) {
                //Switch user time
                String dateTimeUTC = histroyEntityList.get(i).getKey();
                dateTimeUTC = TimeUtil.getUserZoneDateTimeString(dateTimeUTC);
                metaData[i] = dateTimeUTC;
                yRightAxix[i] = histroyEntityList.get(i).getValue();
            }

            breathTv.setText(histroyDetialEntity.getAvgValue() + "");

            breathView.setHistoryData(xAxix, yLeftAxixText, metaData, yRightAxix,
                    sDateStr1, eDateStr1, sleepAnalysisVOEntity.getMaxValue(),
                    sleepAnalysisVOEntity.getMinValue());

            // The normal-range text uses the analysis min and max of the same entity.
            breathRangeTv.setText("正常呼吸率为:"
                    + sleepAnalysisVOEntity.getMinValue() + "-"
                    + sleepAnalysisVOEntity.getMaxValue() + "次/分");

        }

        //Rendering heart rate chart
        MatressDataModel.SleepDetialEntity heartHistoryDetialEntity = dataModel.getHeartRate();
        List<MatressDataModel.ListHistoryEntity> heartHistroyEntityList = heartHistoryDetialEntity != null ? heartHistoryDetialEntity.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity heartSleepAnalysisVOEntity = heartHistoryDetialEntity != null ? heartHistoryDetialEntity.getSleepAnalysisVO() : null;

        if (heartHistoryDetialEntity != null && heartHistroyEntityList != null && heartHistroyEntityList.size() > 0) {


            //Start time format stamp Switch user time
            String sDateStr1 = heartHistroyEntityList.get(0).getKey();
            sDateStr1 = TimeUtil.getUserZoneDateTimeString(sDateStr1);

            //End time format stamp Switch user time
            String eDateStr1 = heartHistroyEntityList.get(heartHistroyEntityList.size() - 1).getKey();
            eDateStr1 = TimeUtil.getUserZoneDateTimeString(eDateStr1);

            String[] xAxix = AxisUtils.getAxisPoints(sDateStr1, eDateStr1, 6);
            String[] yLeftAxixText = {"150", "100", "50", "0"};
            String[] metaData = new String[heartHistroyEntityList.size()];
            String[] yRightAxix = new String[heartHistroyEntityList.size()];

            for (int i = 0; i < heartHistroyEntityList.size(); i++) {

                //Switch user time
                String dateTimeUTC = heartHistroyEntityList.get(i).getKey();
                dateTimeUTC = TimeUtil.getUserZoneDateTimeString(dateTimeUTC);
                metaData[i] = dateTimeUTC;
                yRightAxix[i] = heartHistroyEntityList.get(i).getValue();
            }
            heartTv.setText(heartHistoryDetialEntity.getAvgValue() + "");

            heartView.setHistoryData(xAxix, yLeftAxixText, metaData, yRightAxix,
                    sDateStr1, eDateStr1, heartSleepAnalysisVOEntity.getMaxValue(),
                    heartSleepAnalysisVOEntity.getMinValue());

            heartRangeTv.setText("正常心率为:"
                    + heartSleepAnalysisVOEntity.getMinValue() + "-"
                    + heartSleepAnalysisVOEntity.getMaxValue() + "次/分");

        }


        //Turning over charts
        MatressDataModel.SleepDetialEntity turnOverDetialEntity = dataModel.getTurnOverTimes();
        List<MatressDataModel.ListHistoryEntity> turnOverEntityList = turnOverDetialEntity != null ? turnOverDetialEntity.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity turnAnalysisVOEntity = turnOverDetialEntity != null ? turnOverDetialEntity.getSleepAnalysisVO() : null;
        if (turnOverDetialEntity != null && turnOverEntityList != null && turnOverEntityList.size() > 0) {

            String sDateStr2 = turnOverEntityList.get(0).getKey();
            sDateStr2 = TimeUtil.getUserZoneDateTimeString(sDateStr2);
            String eDateStr2 = turnOverEntityList.get(turnOverEntityList.size() - 1).getKey();
            eDateStr2 = TimeUtil.getUserZoneDateTimeString(eDateStr2);

            String[] xAxix = AxisUtils.getAxisPoints(sDateStr2, eDateStr2, 6);
            String[] yLeftAxixText = {"30", "20", "10", "0"};
            String[] yRAxis = new String[turnOverEntityList.size()];
            String[] metaData = new String[turnOverEntityList.size()];

            for (int i = 0; i < turnOverEntityList.size(); i++) {
                //Switch user time
                String dateTimeUTC = turnOverEntityList.get(i).getKey();
                dateTimeUTC = TimeUtil.getUserZoneDateTimeString(dateTimeUTC);
                metaData[i] = dateTimeUTC;
                yRAxis[i] = turnOverEntityList.get(i).getValue();
            }
            turnoverTv.setText(turnOverDetialEntity.getAvgValue() + "");

            turnoverView.setChartData(xAxix, yLeftAxixText, metaData, yRAxis,
                    sDateStr2, eDateStr2, turnAnalysisVOEntity.getMaxValue(), turnAnalysisVOEntity.getMinValue(), false);
        }
        // If any metric has points, the model's own date replaces the label and the model is
        // cached per device, which loadCachedHistory reads on the next start. Otherwise a no-data
        // toast shows and the charts are emptied.
        if ((turnOverEntityList != null && turnOverEntityList.size() > 0) ||
                (heartHistroyEntityList != null && heartHistroyEntityList.size() > 0) || (histroyEntityList != null && histroyEntityList.size() > 0)) {
            dayDateTv.setText(dataModel.getDateTime() + " " + getWeekdayName(dataModel.getDateTime()));
            setBleCacheData(mDeviceBean.getDeviceId(), dataModel);
            allTimeTv.setText(formatDuration(dataModel.getDetectionDuration()));

        } else {
            ToastUtil.showToast(getApplicationContext(), "暂无数据！");
            String[] xAxix = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00",
                    "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
            String[] yLeftAxixText = {"150", "100", "50", "0"};
            String[] yRightAxixText = {"30", "20", "10", "0"};

            heartView.setChartData(xAxix, yLeftAxixText, null, null,
                    null, null, 100, 50, true);
            turnoverView.setChartData(xAxix, yRightAxixText, null, null,
                    null, null, 20, 10, true);
            breathView.setChartData(xAxix, yRightAxixText, null, null,
                    null, null, 20, 10, true);
            breathTv.setText("--");
            turnoverTv.setText("--");
            heartTv.setText("--");


        }

    }

    /**
     * Types 1 and 2 fall to the hide branch while a box is connected, so box users never see them;
     * type 3 ignores the box. Only type 2 shows the user icon and makes the bar clickable, and any
     * other value, 0 included, hides the bar.
     */
    private void setHintState(int type) {
        //1 Bluetooth is not open
        //2 device is not connected
        //3 low battery
        if (type == 1 && !boxConnected) {
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("蓝牙未打开");
            userIv.setVisibility(View.GONE);
            hintLayout.setClickable(false);
        } else if (type == 2 && !boxConnected) {
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("设备未连接，请确保设备电量充足");
            userIv.setVisibility(View.VISIBLE);
            hintLayout.setClickable(true);

        } else if (type == 3) {
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("电池电量低，请及时充电");
            userIv.setVisibility(View.GONE);
            hintLayout.setClickable(false);
        } else {
            hintLayout.setVisibility(View.GONE);
            hintLayout.setClickable(false);
        }

    }

    /**
     * Upload real-time data to the cloud server
     */
    public void uploadRealTimeData(RealTimeDataModel realTimeData, String btVersion) {
        // Builds the JSON body from the model plus the time zone and the current UTC time. Power
        // outside 0 to 100, such as the -1 charging value, is sent as 255. A JSONException stops
        // filling where it happened, but the upload still runs with the fields put so far, and
        // both result callbacks ignore the outcome.
        JSONObject jo = new JSONObject();
        try {
            jo.put("timeZone", TimeUtil.getTimeZone()); //Put the user's time zone
            jo.put("heartRate", realTimeData.getHeartBeat()); //put heart rate
            jo.put("breathRate", realTimeData.getBreathe()); //Put breath
            jo.put("turnOverTimes", realTimeData.getTurnOver()); //put turn over
            jo.put("snoreTimes", realTimeData.getSnore()); //put snore
            jo.put("hasAnybody", realTimeData.getIsBed()); //Put whether someone is in bed
            jo.put("sleepStatus", realTimeData.getSleepStatus()); //Put sleep status
            if (realTimeData.getPower() <= 100 && realTimeData.getPower() >= 0) {
                jo.put("batteryPower", realTimeData.getPower()); //Put power
            } else {
                jo.put("batteryPower", 255); //Put power
            }

            jo.put("dataTime", TimeUtil.getCurUtcDateTimeString()); //Add data time
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MattressApi.uploadRealTimeData(new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String dataModel) {

            }

            @Override
            public void failure(Throwable e) {

            }
        }, mDeviceBean.getDeviceId(), btVersion, jo.toString());
    }

    private void loadDeviceStatus(final boolean needSync) {
        // Asks the cloud for the latest raw state. online 1 or 3 marks a box connection, each with
        // its own label; any other value, or a missing key that defaults to 2, clears
        // boxConnected. With needSync true a sync is started on the matching path, or with both
        // flags false if the request fails.
        MattressApi.getRawData(mDeviceBean.getDeviceId(), new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String raw) {
                Log.e("aaaagetRaw", raw + "dd");
                try {
                    JSONObject json = new JSONObject(raw);
                    // A missing batteryPower reads as -1, the no-reading case below.
                    int power = json.optInt("batteryPower", -1);
                    int status = json.optInt("online", 2);
                    if (status == 1) {
                        boxConnected = true;
                        if (needSync) {
                            syncDevData(false, true);
                        }
                        stateTv.setTextColor(Color.parseColor("#43c173"));
                        stateTv.setText("已连接智慧盒子");

                    } else if (status == 3) {
                        boxConnected = true;
                        if (needSync) {
                            syncDevData(false, true);
                        }
                        stateTv.setTextColor(Color.parseColor("#43c173"));
                        stateTv.setText("已连接空调盒子");
                    } else {
                        boxConnected = false;
                        if (needSync) {
                            syncDevData(true, false);
                        }
                        // Without a box and with Bluetooth off, the Bluetooth-off hint is shown.
                        if (Ble.helper().isClose()) {
                            setHintState(1);
                        }
                    }
                    Log.e("getRaw", power + "   " + status);
                    // 0 to 100 is stored and then shown through updateBatteryState, 255 shows the
                    // charging text and -1 the no-reading text. Any other value leaves the battery
                    // views as they were.
                    if (power >= 0 && power <= 100) {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);

                        BatteryStore.savePower(mDeviceBean.getDeviceId(), power + "");
                        updateBatteryState();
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(Throwable e) {
                Log.e("aaaaaagetRaw", String.valueOf(e.getMessage()));
                if (needSync) {
                    syncDevData(false, false);
                }
            }
        });
    }

    /**
     * Add the usage help column to the device detail page
     */
    private void addHelpColumn() {
        // Adds a help entry as the first column of the device detail page. Its click opens the
        // same help page as the hint bar, for this product id.
        DetailColumn column = new DetailColumn();
        column.setColumnName("使用帮助");
        column.setColumnArrowResId(R.drawable.device_item_arrow);
        column.setProductId(mDeviceBean.getProductId());
        column.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=1" + "&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";

                UserHelpActivity.start(mContext, url);
            }
        });
        DeviceDetailSdkManager.getInstance().addFirstColumn(column);
    }
}
