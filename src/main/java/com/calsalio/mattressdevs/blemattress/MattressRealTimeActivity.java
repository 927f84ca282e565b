/*
 * Shows live heart rate, breathing rate and body-movement readings for a mattress device, taken
 * from Bluetooth packets or, when the device is shared or has no Bluetooth link, from the latest
 * reading stored in the cloud. Bluetooth packets arrive in realTimeDateFeedback, are unpacked into
 * the shared realTimeData model and uploaded. The cloud path in loadLastRealTimeData writes into
 * the same model. Both then post message 0, so the handler redraws the charts and numbers on the
 * main thread. The handler is also given to the HetTimer that onStart starts and onDestroy stops;
 * message 256 requests a new Bluetooth reading and reloads cloud data and sleep status. A
 * full-screen overlay reports Bluetooth-off or device-not-connected states as connection callbacks
 * arrive.
 */
package com.calsalio.mattressdevs.blemattress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BleBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.HetTimer;
import com.zalrivia.library.basecore.utils.StringUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.gyf.immersionbar.ImmersionBar;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.FontLoader;
import com.calsalio.communitybase.MattressApi;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetlogmanagersdk.LogManager;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.model.SleepStatus;
import com.calsalio.mattressdevs.weiget.BreathRealTimeView;
import com.calsalio.mattressdevs.weiget.HeartRealTimeView;
import com.calsalio.mattressdevs.weiget.MoveRealTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the BleBaseActivity connection callbacks and realTimeDateFeedback; the
 * realTimeRequested flag lets only one Bluetooth data request be outstanding at a time.
 */
public class MattressRealTimeActivity extends BleBaseActivity {
    private static final String TAG = "MatressRealTimeActivity";
    private CustomTitle title;
    private HeartRealTimeView heartView;
    private BreathRealTimeView breathView;
    private MoveRealTimeView moveView;
    private TextView heartRateText;
    private TextView breathRateText;
    private TextView bodyMoveText;
    /**
     * Starts true so the first requestRealTimeIfNeeded call sends a request; it is cleared when a
     * request goes out and set again when any feedback arrives.
     */
    private boolean realTimeRequested = true;
    /**
     * Replaced in initParams by the model passed in the intent; every data path writes into this
     * one object before posting message 0.
     */
    private RealTimeDataModel realTimeData = new RealTimeDataModel();
    private int heartRate = 0;
    private int breathRate = 0;
    /**
     * Running body-movement count shown on screen, seeded from the intent's model in initParams.
     */
    private int turnOverTotal = 0;

    private HetTimer timer;
    private boolean isBleConnected = false;
    private RelativeLayout disconnectLayout;
    private TextView errorText;
    private ImageView userImage;
    //上次刷新的时间
    private String lastDataTime = "";
    //从第一次进到本activity到现在过去的秒数
    private int elapsedSeconds = 0;
    /**
     * Read from the "isConnectBox" extra and handed back to the caller in onBackPressed; while
     * true, no Bluetooth requests are made and the Bluetooth-off message is not shown.
     */
    private boolean isBoxConnected = false;
    /**
     * Checked by bleRelease so the connection listener is not registered again once the activity
     * is being destroyed.
     */
    private boolean isDestroyed = false;

    /**
     * Handles three codes: 0 redraws from realTimeData, 256 refreshes data from Bluetooth and the
     * cloud, and 1234 counts elapsed seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Charts always take the raw values, while the text fields below are updated
                    // only for non-negative values.
                    heartRate = realTimeData.getHeartBeat();
                    breathRate = realTimeData.getBreathe();
                    heartView.setValue(heartRate);
                    breathView.updateChart(breathRate);
                    moveView.setValue(realTimeData.getTurnOver());
                    Log.e("ble_real_time_view", realTimeData.getHeartBeat() + "  " + realTimeData.getBreathe() + "  " + realTimeData.getTurnOver());
                    // Device bytes above 127 arrive as negative numbers, so such readings leave
                    // the previous text and colour in place.
                    if (realTimeData.getHeartBeat() >= 0) {
                        heartRateText.setText(String.valueOf(realTimeData.getHeartBeat()));
                        updateHeartRateColor(String.valueOf(realTimeData.getHeartBeat()));
                    }
                    if (realTimeData.getBreathe() >= 0) {
                        breathRateText.setText(String.valueOf(realTimeData.getBreathe()));
                        updateBreathRateColor(String.valueOf(realTimeData.getBreathe()));
                    }
                    if (realTimeData.getTurnOver() >= 0) {
                        // Each message 0 adds the model's current turn-over value to the total, so
                        // the total grows per redraw rather than being replaced.
                        turnOverTotal += realTimeData.getTurnOver();
                        bodyMoveText.setText(String.valueOf(turnOverTotal));
                    }
                    break;
                case 256:
                    requestRealTimeIfNeeded();
                    //蓝牙未连接时从云端更新数据
                    loadLastRealTimeData();
                    // Devices with type id 42 and subtype 2 use the device-reported sleep status;
                    // all others use the cloud sleep status.
                    if ((42 == mDeviceBean.getDeviceTypeId()) && (2 == mDeviceBean.getDeviceSubtypeId())) {
                        loadDeviceSleepStatus();
                    } else {
                        loadSleepStatus();
                    }
                    break;
                case 1234:
                    // Reposts itself one second later, forming a loop that runs until onDestroy
                    // removes the handler's messages.
                    elapsedSeconds++;
                    //每秒计时一次
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1234, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void bleConnected() {
        super.bleConnected();
        isBleConnected = true;
        Log.e("bleM  real", "bleConnected");
        disconnectLayout.setVisibility(View.GONE);
        //蓝牙关闭且智能小盒子未连接
        if (Ble.helper().isClose() && !isBoxConnected) {
            errorText.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        }
    }

    @Override
    protected void bleDisConnect() {
        super.bleDisConnect();
        isBleConnected = false;
        Log.e("bleM  real", "bleDisConnect");
        disconnectLayout.setVisibility(View.VISIBLE);
        //蓝牙关闭且智能小盒子未连接
        if (Ble.helper().isClose() && !isBoxConnected) {
            errorText.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    protected void bleConnecting() {
        super.bleConnecting();
        isBleConnected = false;
        Log.e("bleM  real", "bleConnecting");
        disconnectLayout.setVisibility(View.VISIBLE);
        //蓝牙关闭且智能小盒子未连接
        if (Ble.helper().isClose() && !isBoxConnected) {
            errorText.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    protected void bleUnunited() {
        super.bleUnunited();
        isBleConnected = false;
        Log.e("bleM  real", "bleUnunited");
        disconnectLayout.setVisibility(View.VISIBLE);
        //蓝牙关闭且智能小盒子未连接
        if (Ble.helper().isClose() && !isBoxConnected) {
            errorText.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    protected void bleRelease() {
        super.bleRelease();
        Log.e("ble real", "bleRelease");
        if (isDestroyed)
            return;
        addConnectStateListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mattress_3a_real_time_layout;
    }

    @Override
    protected void attachWidget() {
        // Uses a light status-bar font over this screen's dark background layout.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        disconnectLayout = (RelativeLayout) findViewById(R.id.disconnect_layout);
        errorText = (TextView) findViewById(R.id.error_tv);
        userImage = (ImageView) findViewById(R.id.user_iv);
        title = (CustomTitle) findViewById(R.id.real_time_title);
        // The base title bar is hidden because the layout brings its own title view, which
        // initParams configures.
        mCustomTitle.setVisibility(View.GONE);
        heartView = (HeartRealTimeView) findViewById(R.id.heart_real_time_view);
        breathView = (BreathRealTimeView) findViewById(R.id.breath_real_time_view);
        moveView = (MoveRealTimeView) findViewById(R.id.body_move_real_time_view);
        heartRateText = (TextView) findViewById(R.id.tv_heart_rate);
        breathRateText = (TextView) findViewById(R.id.tv_breath_rate);
        bodyMoveText = (TextView) findViewById(R.id.tv_body_move);
        heartRateText.setTypeface(FontLoader.loadTypeface(mContext));
        breathRateText.setTypeface(FontLoader.loadTypeface(mContext));
        bodyMoveText.setTypeface(FontLoader.loadTypeface(mContext));
        // Opens the device-binding help page in UserHelpActivity, passing the current device's
        // product id in the query string.
        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=1" + "&productId=" + mDeviceBean.getProductId() + "&appId=" + "YOUR_APP_ID";
                UserHelpActivity.start(mContext, url);
            }
        });
    }

    @Override
    protected void initParams() {
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("dev_details");
        isBoxConnected = getIntent().getBooleanExtra("isConnectBox", false);
        isBleConnected = getIntent().getBooleanExtra("isConnectBle", false);
        title.setTitle("实时监测");
        title.setBack(R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The intent must carry "mattress_realtime", because the lines below read from this model
        // right away.
        realTimeData = (RealTimeDataModel) getIntent().getSerializableExtra("mattress_realtime");
        //添加连接状态监听
        addConnectStateListener();
        heartRate = realTimeData.getHeartBeat();
        breathRate = realTimeData.getBreathe();
        turnOverTotal = realTimeData.getTurnOver();
        // Starts the once-per-second elapsed-time loop.
        handler.sendEmptyMessage(1234);
        //蓝牙关闭且智能小盒子未连接,就不能实时监测
        if (Ble.helper().isClose() && !isBoxConnected) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorText.setText("蓝牙未打开");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            // Bluetooth is on or a box is connected here, so the overlay shows only when the
            // device has no Bluetooth link.
            if (!isBleConnected) {
                disconnectLayout.setVisibility(View.VISIBLE);
                errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
                userImage.setVisibility(View.VISIBLE);
                disconnectLayout.setClickable(true);
            } else {
                disconnectLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isConnectBox", isBoxConnected);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        // Zero animation ids turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestRealTimeIfNeeded();
        // The timer gets this activity's handler, so its messages are handled by the switch above.
        timer = new HetTimer(5 * 1000, handler);
        ischeckFrim = false;
        isReleaseBle = false;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that a bleRelease callback from then on does not add the
        // listener again.
        isDestroyed = true;
        // Removing every message stops the 1234 loop and drops any pending redraws.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        timer.stopTimer();
        LogManager.getInstance().onEvent("zalrivia_home_rtdr");
    }

    @Override
    protected void onPause() {
        super.onPause();
        heartView.stop();
        breathView.stop();
        moveView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three charts are started and stopped together in onResume and onPause.
        heartView.configure(24, 5000);
        breathView.startWithParams(24, 5000);
        moveView.configure(24, 5000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        timer.startTimer();
    }

    @Override
    public void realTimeDateFeedback(byte[] realTimeData) {
        super.realTimeDateFeedback(realTimeData);
        // Any reply, with or without data, allows requestRealTimeIfNeeded to send the next
        // request.
        realTimeRequested = true;
        if (realTimeData != null) {
            if (realTimeData.length < 5) {
                //没有数据的情况
                resetData();
                // Empty readings are uploaded only while Bluetooth is on.
                if (!Ble.helper().isClose()) {
                    uploadRealTimeData(this.realTimeData);
                }
            } else {
                this.realTimeData.setHeartBeat(realTimeData[0]);
                this.realTimeData.setBreathe(realTimeData[1]);
                // Bit 0 of the flags byte is snoring, bit 1 is in-bed and the high four bits are
                // sleep status; for example 0x53 gives snore 1, in bed 1, status 5.
                this.realTimeData.setSnore((byte) (realTimeData[2] & 0x1));
                this.realTimeData.setIsBed((byte) ((realTimeData[2] & 0x2) >> 1));
                // The 0xFF mask stops sign extension: flags byte 0xA0 would shift to -6 without it
                // and gives 10 with it.
                this.realTimeData.setSleepStatus((byte) ((realTimeData[2] & 0xFF) >> 4));
                this.realTimeData.setTurnOver(realTimeData[3]);
                this.realTimeData.setPower(realTimeData[4]);
                handler.sendEmptyMessage(0);
                uploadRealTimeData(this.realTimeData);
            }
        } else {
            //没有数据的情况
            resetData();
            if (!Ble.helper().isClose()) {
                uploadRealTimeData(this.realTimeData);
            }
        }
    }

    /**
     * Zeroes every field and redraws; zero counts as a normal value, so both rates are shown in
     * white.
     */
    private void resetData() {
        this.realTimeData.setHeartBeat((byte) 0);
        this.realTimeData.setBreathe((byte) 0);
        this.realTimeData.setSnore((byte) 0);
        this.realTimeData.setIsBed((byte) 0);
        this.realTimeData.setTurnOver((byte) 0);
        this.realTimeData.setPower(0);
        this.realTimeData.setSleepStatus((byte) 0);
        handler.sendEmptyMessage(0);
    }

    /**
     * Bluetooth requests are skipped for shared devices, when Bluetooth is off or when a box is
     * connected, and also while a previous request still has no reply.
     */
    private void requestRealTimeIfNeeded() {
        if (1 == mDeviceBean.getShare() || Ble.helper().isClose() || isBoxConnected) {
            //分享设备、蓝牙关闭或连接小盒子时不通过蓝牙请求实时数据
            return;
        }
        if (!realTimeRequested) {
            return;
        }
        realTimeRequested = false;
        getRealTimeData();
    }

    /**
     * Polls the cloud for the latest stored reading and decides whether it is fresh enough to show
     * or whether the display should be zeroed.
     */
    private void loadLastRealTimeData() {
        //蓝牙已连接且非分享设备时无需从云端获取
        if (isBleConnected && 1 != mDeviceBean.getShare()) {
            return;
        }
        // The reply is a JSON object; missing numeric fields default to 0, and each value is
        // narrowed to a byte.
        MattressApi.getLastRealTimeData(mDeviceBean.getDeviceId(), new BaseSubscriber<String>(this) {
            @Override
            public void success(String s) {
                Log.e("onSuccess", s);
                try {
                    JSONObject akData = new JSONObject(s);
                    Logc.d("===mLastRTD===" + "aaa" + akData.optInt("heartRate", 0) + "  " + akData.optInt("breathRate", 0) + " " + akData.optInt("turnOverTimes", 0));

                    Log.e("aaaaaaa", akData.optInt("heartRate", 0) + "  " + akData.optInt("breathRate", 0) + " " + akData.optInt("turnOverTimes", 0));

                    realTimeData.setHeartBeat((byte) akData.optInt("heartRate", 0));
                    realTimeData.setBreathe((byte) akData.optInt("breathRate", 0));
                    realTimeData.setTurnOver((byte) akData.optInt("turnOverTimes", 0));
                    realTimeData.setSleepStatus((byte) akData.optInt("sleepStatus", 0));
                    // Overlay choice: Bluetooth off with no box shows the Bluetooth-off message,
                    // Bluetooth on with no box and no Bluetooth link shows the
                    // device-not-connected message, and otherwise the overlay is hidden.
                    if (Ble.helper().isClose() && !isBoxConnected) {
                        disconnectLayout.setVisibility(View.VISIBLE);
                        errorText.setText("蓝牙未打开");
                        userImage.setVisibility(View.GONE);
                        disconnectLayout.setClickable(false);
                    } else if (!Ble.helper().isClose() && !isBoxConnected && !isBleConnected) {
                        disconnectLayout.setVisibility(View.VISIBLE);
                        errorText.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
                        userImage.setVisibility(View.VISIBLE);
                        disconnectLayout.setClickable(true);
                    } else {
                        disconnectLayout.setVisibility(View.GONE);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String current = simpleDateFormat.format(new Date());
                    // A missing dataTime falls back to a 1970 time, which puts the reading well
                    // outside the 120-second window.
                    String startCurrent = TimeUtil.getUserZoneDateTimeString(akData.optString("dataTime", "1970-01-01 12:00:00"));
                    //云端数据时间与当前时间相差的秒数
                    int interval = AxisUtils.getSecond(startCurrent, current);
                    //防止一直是老数据,无法更新
                    if (!lastDataTime.equals(akData.optString("dataTime", "")) && interval <= 120) {
                        staleCount = 0;
                        lastDataTime = akData.optString("dataTime", "");
                        handler.sendEmptyMessage(0);
                        Logc.d("===mLastRTD===" + "发送更新handler消息");
                    } else {
                        staleCount++;
                        if (staleCount > 10 || interval > 120) {
                            staleCount = 0;
                            realTimeData.setHeartBeat((byte) 0);
                            realTimeData.setBreathe((byte) 0);
                            realTimeData.setTurnOver((byte) 0);
                            // An old or repeated reading is replaced by zeros, with sleep status
                            // set to 7, so outdated values do not stay on screen.
                            realTimeData.setSleepStatus((byte) 7);
                            handler.sendEmptyMessage(0);
                            Logc.d("===mLastRTD===" + "连接5A设备后，和后台时间相差120s" + "===数值设置为0===发送更新handler消息");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Throwable e) {

            }
        });

    }

    /**
     * Does nothing when no user is logged in; otherwise it sends the reading to the cloud, stamped
     * with the current UTC time and the device's time zone.
     */
    public void uploadRealTimeData(RealTimeDataModel realTimeModel) {
        if (!LoginModelImpl.isLogin()) {
            return;
        }

        JSONObject akData = new JSONObject();
        try {
            akData.put("timeZone", TimeUtil.getTimeZone());
            akData.put("heartRate", realTimeModel.getHeartBeat());
            akData.put("breathRate", realTimeModel.getBreathe());
            akData.put("turnOverTimes", realTimeModel.getTurnOver());
            akData.put("snoreTimes", realTimeModel.getSnore());
            akData.put("hasAnybody", realTimeModel.getIsBed());
            akData.put("sleepStatus", realTimeModel.getSleepStatus());
            // Battery values outside 0 to 100 are sent as 255; for example a power byte of 120 is
            // uploaded as 255.
            if (realTimeModel.getPower() <= 100 && realTimeModel.getPower() >= 0) {
                akData.put("batteryPower", realTimeModel.getPower());
            } else {
                akData.put("batteryPower", 255);
            }
            akData.put("dataTime", TimeUtil.getCurUtcDateTimeString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, akData.toString());
        // Success and failure are both ignored; the protocol version comes from the base class and
        // is sent as a string.
        MattressApi.uploadRealTimeData(new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String s) {

            }

            @Override
            public void failure(Throwable e) {

            }
        }, mDeviceBean.getDeviceId(), bleProtocolVersion + "", akData.toString());
    }

    /**
     * 获取设备上报的睡眠状态
     */
    public void loadDeviceSleepStatus() {
        // Only replies with a start time and a numeric status are processed. The start time is
        // converted to the user's zone and compared with the local clock to get the seconds since
        // that state began.
        MattressApi.getDeviceSleepStatus(new BaseSubscriber<SleepStatus>(this) {
            @Override
            public void success(SleepStatus sleepStatus) {
                try {
                    if (sleepStatus != null && sleepStatus.getStartTime() != null && StringUtil.isNum(sleepStatus.getStatus() + "")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String current = simpleDateFormat.format(new Date());
                        String startCurrent = TimeUtil.getUserZoneDateTimeString(sleepStatus.getStartTime());
                        //状态开始时间与当前时间相差的秒数
                        int interval = AxisUtils.getSecond(startCurrent, current);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Throwable e) {

            }
        }, mDeviceBean.getDeviceId());
    }

    /**
     * 云端睡眠状态获取
     */
    public void loadSleepStatus() {
        // Same handling as loadDeviceSleepStatus, but the status is fetched from the cloud
        // endpoint for the device.
        MattressApi.getSleepStatus(new BaseSubscriber<SleepStatus>(this) {
            @Override
            public void success(SleepStatus sleepStatus) {
                try {
                    if (sleepStatus != null && sleepStatus.getStartTime() != null && StringUtil.isNum(sleepStatus.getStatus() + "")) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String current = simpleDateFormat.format(new Date());
                        String startCurrent = TimeUtil.getUserZoneDateTimeString(sleepStatus.getStartTime());
                        //状态开始时间与当前时间相差的秒数
                        int interval = AxisUtils.getSecond(startCurrent, current);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Throwable e) {

            }
        }, mDeviceBean.getDeviceId());
    }


    private void updateHeartRateColor(String heartRate) {
        // Shown in white for 50 to 100 beats or for 0, meaning no data, and in red otherwise; for
        // example 45 or 101 is red.
        if ((Integer.parseInt(heartRate) <= 100 && Integer.parseInt(heartRate) >= 50) || (Integer.parseInt(heartRate) == 0)) {
            heartRateText.setTextColor(Color.WHITE);
        } else {
            heartRateText.setTextColor(Color.parseColor("#fc5d5d"));
        }
    }

    private void updateBreathRateColor(String breathRate) {
        // Shown in white for 12 to 20 breaths or for 0, and in red otherwise; for example 11 or 22
        // is red.
        if ((Integer.parseInt(breathRate) <= 20 && Integer.parseInt(breathRate) >= 12) || (Integer.parseInt(breathRate) == 0)) {
            breathRateText.setTextColor(Color.WHITE);
        } else {
            breathRateText.setTextColor(Color.parseColor("#fc5d5d"));
        }
    }


    /**
     * Counts consecutive cloud replies in loadLastRealTimeData that did not give a fresh reading;
     * it is reset whenever a fresh reading is shown or the display is zeroed.
     */
    int staleCount = 0;

    /**
     * Splits seconds into zero-padded hours, minutes and seconds; 3725 gives hour 1, minute 2,
     * second 5, that is "01:02:05". Hours of 100 or more are printed in full.
     */
    public String formatDuration(int second) {
        int hour = second / (60 * 60);
        int minute = (second - hour * 60 * 60) / 60;
        int s = second - hour * 60 * 60 - minute * 60;
        StringBuilder sb = new StringBuilder();
        sb.append(hour > 9 ? hour : "0" + hour).append(":").append(minute > 9 ? minute : "0" + minute).append(":").append(s > 9 ? s : "0" + s);
        return sb.toString();
    }
}
