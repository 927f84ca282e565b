/*
 * Shows live heart rate, breathing rate and body movement for a mattress device, fed from two
 * sources. Over Bluetooth, requestRealTimeData asks MattressOperateProxy for a reading, and the
 * realTimeSuc and realTimeFial callbacks fill the shared RealTimeDataModel. When Bluetooth is not
 * connected, or the device is shared, fetchLatestData polls the server instead and applies its own
 * staleness rules. Both paths write into realTimeData and post message 0 to the handler, which
 * redraws the charts and numbers. Message 256 runs one polling round and is posted once in
 * onStart, while the BLE connection callbacks and the server reply switch the disconnect banner
 * between its states.
 */
package com.calsalio.mattressdevs.blemattress;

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

import com.zalrivia.library.basecore.base.DevBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.HetTimer;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.gyf.immersionbar.ImmersionBar;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.BluetoothLogger;
import com.calsalio.communitybase.MattressApi;
import com.calsalio.communitybase.FontLoader;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetlogmanagersdk.LogManager;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.proxy.IBleCallBack;
import com.calsalio.mattressdevs.proxy.MattressOperateProxy;
import com.calsalio.mattressdevs.weiget.BreathRealTimeView;
import com.calsalio.mattressdevs.weiget.HeartRealTimeView;
import com.calsalio.mattressdevs.weiget.MoveRealTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * func:3A体动实时界面
 */

public class Mattress3ARealTimeActivity extends DevBaseActivity implements IBleCallBack {
    private static final String TAG = "MatressRealTimeActivity";

    private MattressOperateProxy deviceProxy; //数据代理

    private HetTimer timer;
    /**
     * Acts as a single in-flight flag for BLE requests. requestRealTimeData clears it before
     * sending, and only realTimeSuc or realTimeFial set it back, so no further request is sent
     * while one is outstanding.
     */
    private boolean realTimeReady = true;

    private RelativeLayout disconnectLayout;
    private CustomTitle titleView;

    private HeartRealTimeView heartView;
    private BreathRealTimeView breathView;
    private MoveRealTimeView moveView;
    private TextView heartRateText;
    private TextView breathRateText;
    private TextView bodyMoveText;

    private ImageView userImage;
    private TextView errorText;

    // Model
    private RealTimeDataModel realTimeData = new RealTimeDataModel();   // 实时数据

    private int heartRate = 0;
    private int breathRate = 0;
    /**
     * Running body-movement total shown in bodyMoveText. It is seeded from the intent's model in
     * initParams and grows on every redraw whose turn-over value is not negative.
     */
    private int turnOverTotal = 0;
    /**
     * Becomes true after bleConnected or a successful BLE reading, and false on connecting or
     * disconnect. fetchLatestData reads it to decide whether the server poll is needed.
     */
    private boolean isBleConnected = false;
    /**
     * Raw dataTime string of the last server reply that counted as fresh. If the next poll returns
     * the same string, it counts as no update.
     */
    private String lastDataTime = "";
    /**
     * Whether the device is reached through a box rather than a direct Bluetooth link. It is set
     * from the intent, refreshed from the server's online field and returned to the caller on back
     * press; while it is true, BLE requests are skipped.
     */
    private boolean connectedBox = false;

    /**
     * Set first in onDestroy so that a bleRelease arriving during teardown does not close the
     * proxy.
     */
    private boolean isDestroyed = false;

    /**
     * All view updates from BLE and network callbacks are routed through this handler as messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Redraws from realTimeData. Each such message adds the current turn-over value to
                // turnOverTotal, e.g. a total of 3 and a reading of 2 shows 5.
                case 0:

                    BluetoothLogger.logRealtimeInfo("handler \u66f4\u65b0\u9875\u9762\u66f2\u7ebf");
                    heartRate = realTimeData.getHeartBeat();
                    breathRate = realTimeData.getBreathe();

                    heartView.setValue(heartRate);
                    breathView.updateChart(breathRate);
                    moveView.setValue(realTimeData.getTurnOver());
                    Log.e("ble_real_time_view", realTimeData.getHeartBeat() + "  " + realTimeData.getBreathe() + "  " + realTimeData.getTurnOver());
                    // A negative reading leaves the previous number and color in place, even
                    // though the charts above still receive it.
                    if (realTimeData.getHeartBeat() >= 0) {
                        heartRateText.setText(String.valueOf(realTimeData.getHeartBeat()));
                        updateHeartRateColor(String.valueOf(heartRate));
                    }
                    if (realTimeData.getBreathe() >= 0) {
                        breathRateText.setText(String.valueOf(realTimeData.getBreathe()));
                        updateBreathRateColor(String.valueOf(breathRate));
                    }
                    if (realTimeData.getTurnOver() >= 0) {
                        turnOverTotal += realTimeData.getTurnOver();
                        bodyMoveText.setText(String.valueOf(turnOverTotal));
                    }
                    break;

                // One polling round: a BLE request, which returns early unless BLE is usable and
                // idle, then a server fetch, which returns early while BLE is connected for a
                // non-shared device.
                case 256:
                    BluetoothLogger.logRealtimeInfo("handler \u5f00\u59cb\u6bcf5s\u8f6e\u8be2\u6570\u636e");
                    requestRealTimeData();
                    fetchLatestData();
                    break;
            }

        }
    };
    /**
     * Does nothing when deviceProxy is null. In that case realTimeReady, already cleared by the
     * caller, stays false, and later requests are skipped until a result callback arrives.
     */
    private void getRealTimeData() {
        if (deviceProxy != null){
            BluetoothLogger.logRealtimeInfo("getRealTimeData \u83b7\u53d6\u5b9e\u65f6\u6570\u636e");
            deviceProxy.syncRealTime();
        }
    }

    @Override
    protected void attachWidget() {
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        userImage = (ImageView) findViewById(R.id.user_iv);
        disconnectLayout = (RelativeLayout) findViewById(R.id.disconnect_layout);
        errorText = (TextView) findViewById(R.id.error_tv);
        titleView = (CustomTitle) findViewById(R.id.real_time_title);
        heartView = (HeartRealTimeView) findViewById(R.id.heart_real_time_view);
        breathView = (BreathRealTimeView) findViewById(R.id.breath_real_time_view);
        moveView = (MoveRealTimeView) findViewById(R.id.body_move_real_time_view);
        heartRateText = (TextView) findViewById(R.id.tv_heart_rate);
        breathRateText = (TextView) findViewById(R.id.tv_breath_rate);
        bodyMoveText = (TextView) findViewById(R.id.tv_body_move);
        heartRateText.setTypeface(FontLoader.loadTypeface(mContext));
        breathRateText.setTypeface(FontLoader.loadTypeface(mContext));
        bodyMoveText.setTypeface(FontLoader.loadTypeface(mContext));
        // The banner is clickable only in the device-not-connected state. A click opens a help
        // page whose address is built from H5_SERVER_HOST and this device's product id.
        disconnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data_url = HttpUrl.H5_SERVER_HOST + "/wifiSetting/clife-open-app/page/bindDevice/bannerShow.html?bindType=1&productId=" + mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
                UserHelpActivity.start(mContext, data_url);
            }
        });
    }

    @Override
    public void blePowerChange(boolean isCharging, int power) {

    }

    /**
     * Hides the banner and the help image. The error text is still set when Bluetooth is closed
     * and no box link is known.
     */
    @Override
    public void bleConnected() {
        isBleConnected = true;
        Log.e("bleM  real", "bleConnected");
        disconnectLayout.setVisibility(View.GONE);
        userImage.setVisibility(View.GONE);
        disconnectLayout.setClickable(false);
        if (Ble.helper().isClose() && !connectedBox) {
            errorText.setText("\u84dd\u7259\u672a\u6253\u5f00");
        }
    }

    /**
     * Shows the banner. With Bluetooth closed and no box, it shows one message, hides the image
     * and disables clicks; otherwise it shows the device-not-connected message with the image and
     * a clickable banner. bleDisConnect uses the same two branches.
     */
    @Override
    public void bleConnecting() {
        isBleConnected = false;
        Log.e("bleM  real", "bleConnecting");
        disconnectLayout.setVisibility(View.VISIBLE);
        if (Ble.helper().isClose() && !connectedBox) {
            errorText.setText("\u84dd\u7259\u672a\u6253\u5f00");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorText.setText("\u8bbe\u5907\u672a\u8fde\u63a5\uff0c\u8bf7\u786e\u4fdd\u8bbe\u5907\u7535\u91cf\u5145\u8db3\uff0c\u5e76\u538b\u4f4f\u8bbe\u5907\u5524\u9192\u8bbe\u5907");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    @Override
    public void bleDisConnect() {
        isBleConnected = false;
        Log.e("bleM  real", "bleDisConnect");
        disconnectLayout.setVisibility(View.VISIBLE);
        if (Ble.helper().isClose() && !connectedBox) {
            errorText.setText("\u84dd\u7259\u672a\u6253\u5f00");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else {
            errorText.setText("\u8bbe\u5907\u672a\u8fde\u63a5\uff0c\u8bf7\u786e\u4fdd\u8bbe\u5907\u7535\u91cf\u5145\u8db3\uff0c\u5e76\u538b\u4f4f\u8bbe\u5907\u5524\u9192\u8bbe\u5907");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        }
    }

    /**
     * Closes the proxy when a release is reported, except once onDestroy has begun; that path uses
     * removeCallBack instead.
     */
    @Override
    public void bleRelease() {
        Log.e("ble real", "bleRelease");
        if (!isDestroyed) {
            MattressOperateProxy proxy = deviceProxy;
            if (proxy != null) {
                proxy.close();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mattress_3a_real_time_layout;
    }


    /**
     * Requires the "dev_details" and "mattress_realtime" extras. The model from the intent
     * replaces the field's default instance and seeds heartRate, breathRate and turnOverTotal. The
     * banner starts in one of three states: Bluetooth closed without a box, Bluetooth open with
     * neither box nor BLE link, or hidden.
     */
    @Override
    protected void initParams() {
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("dev_details");
        connectedBox = getIntent().getBooleanExtra("isConnectBox", false);
        isBleConnected = getIntent().getBooleanExtra("isConnectBle", false);
        getCustomTitle().setVisibility(View.GONE);
        titleView.setTilte(mContext.getResources().getString(R.string.real_time_monitoring_3a));
        titleView.setBack(R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        realTimeData = (RealTimeDataModel) getIntent().getSerializableExtra("mattress_realtime");
        // The proxy reports back to this activity through the IBleCallBack methods below.
        deviceProxy = new MattressOperateProxy(this, mDeviceBean, this);
        heartRate = realTimeData.getHeartBeat();
        breathRate = realTimeData.getBreathe();
        turnOverTotal = realTimeData.getTurnOver();
        if (Ble.helper().isClose() && !connectedBox) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorText.setText("\u84dd\u7259\u672a\u6253\u5f00");
            userImage.setVisibility(View.GONE);
            disconnectLayout.setClickable(false);
        } else if (!Ble.helper().isClose() && !connectedBox && !isBleConnected) {
            disconnectLayout.setVisibility(View.VISIBLE);
            errorText.setText("\u8bbe\u5907\u672a\u8fde\u63a5\uff0c\u8bf7\u786e\u4fdd\u8bbe\u5907\u7535\u91cf\u5145\u8db3\uff0c\u5e76\u538b\u4f4f\u8bbe\u5907\u5524\u9192\u8bbe\u5907");
            userImage.setVisibility(View.VISIBLE);
            disconnectLayout.setClickable(true);
        } else {
            disconnectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the current box state back to the caller as RESULT_OK before finishing, and turns off
     * the exit animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isConnectBox", connectedBox);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }


    /**
     * One BLE request goes out at once, and the HetTimer is built with a 5000 ms period and this
     * handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestRealTimeData();
        timer = new HetTimer(5000, new Handler[]{handler});
        ischeckFrim = false;
    }

    /**
     * Pending redraws are dropped and the proxy callback is removed before the base teardown, so
     * no queued message or BLE callback reaches views that are gone. The timer is stopped and an
     * event is logged afterwards.
     */
    @Override
    protected void onDestroy() {
        isDestroyed = true;
        this.handler.removeCallbacksAndMessages(null);
        deviceProxy.removeCallBack();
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

    /**
     * Chart drawing runs only while the activity is in the foreground. onResume configures all
     * three views with the same arguments (24 and 5000 ms), and onPause stops them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        heartView.configure(24, 5 * 1000);
        breathView.startWithParams(24, 5 * 1000);
        moveView.configure(24, 5 * 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        timer.startTimer();

        // 256: 立即触发一次轮询
        handler.sendEmptyMessage(256);
    }



    /**
     * A failed reading frees the request slot and zeroes the model, and the zeroing also posts a
     * redraw.
     */
    @Override
    public void realTimeFial() {
        Log.e("ble", "realTimeFial");
        realTimeReady = true;
        resetRealTimeData();
    }

    /**
     * Needs at least 13 bytes. Heart rate, breathing, bed flag, turn-over, power and error code
     * come from bytes 6 to 11, and sleep status is the low bit of byte 8, e.g. byte 8 = 3 gives
     * bed flag 3 and sleep status 1.
     */
    @Override
    public void realTimeSuc(byte[] data) {
        Log.e("ble", "realTimeSuc");
        realTimeReady = true;
        isBleConnected = true;
        if (data != null && data.length >= 13) {
            realTimeData.setHeartBeat(data[6]);
            realTimeData.setBreathe(data[7]);
            realTimeData.setIsBed(data[8]);
            realTimeData.setSleepStatus((byte) (data[8] & 0x01));
            realTimeData.setTurnOver(data[9]);
            realTimeData.setPower(data[10]);
            realTimeData.setErrorCode(data[11]);
            // Any redraw still queued is dropped before a new one is posted, so a burst of
            // readings leaves one redraw pending.
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessage(0);

            uploadRealTimeData(realTimeData);
            Log.e("ble_3a_real", realTimeData.toString());
        } else {
            resetRealTimeData();
            if (!Ble.helper().isClose()) {
                uploadRealTimeData(realTimeData);
            }
        }
    }



    /**
     * Sends a BLE request only when the device is not shared, Bluetooth is open, no box link is
     * known and no earlier request is pending. Otherwise the call returns without sending
     * anything.
     */
    private void requestRealTimeData() {
        if (1 == mDeviceBean.getShare() ){
            return;
        }

        if (Ble.helper().isClose() || connectedBox) {
            return;
        }
        // 上一次实时数据请求未返回时不再发送
        if (!this.realTimeReady) {
            return;
        }
        // Cleared before sending so that the next polling round cannot overlap this one.
        this.realTimeReady = false;
        getRealTimeData();
    }

    /**
     * The error code is not reset, so an upload that follows a reset carries the last code seen.
     */
    private void resetRealTimeData() {
        this.realTimeData.setHeartBeat((byte) 0);
        this.realTimeData.setBreathe((byte) 0);
        this.realTimeData.setSnore((byte) 0);
        this.realTimeData.setIsBed((byte) 0);
        this.realTimeData.setTurnOver((byte) 0);
        this.realTimeData.setPower(0);
        this.realTimeData.setSleepStatus((byte) 0);
        // This redraw also adds a zero turn-over to the running total, which leaves it unchanged.
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public void syncing() {

    }

    @Override
    public void syncProgress(int progress) {

    }

    /**
     * 功能描述: 上传实时数据
     */
    public void uploadRealTimeData(final RealTimeDataModel realTimeModel) {
        // Nothing is uploaded for a logged-out user.
        if (!LoginModelImpl.isLogin()) {
            return;
        }


        //上传服务器
        JSONObject object = new JSONObject();
        try {
            object.put("errorCode", realTimeModel.getErrorCode());
            object.put("heartRate", (int) realTimeModel.getHeartBeat());
            object.put("breathRate", (int) realTimeModel.getBreathe());
            object.put("turnOverTimes", (int) realTimeModel.getTurnOver());
            object.put("hasAnybody", (int) realTimeModel.getIsBed());
            // Power outside 0 to 100 is sent as 0xFF, e.g. 120 becomes 255, while 0 and 100 pass
            // through as given.
            if (realTimeModel.getPower() <= 100 && realTimeModel.getPower() >= 0) {
                object.put("batteryPower", realTimeModel.getPower());
            } else {
                object.put("batteryPower", 0xFF);
            }
        } catch (org.json.JSONException e) {
            // A put failure is only printed, and the partly filled object is still sent below.
            e.printStackTrace();
        }
        Logc.info("Mattress3ARealTimeActivity\u4e0a\u4f20\u5b9e\u65f6\u6570\u636e\uff1a" + object.toString());
        // The server reply is ignored in both cases. The empty string is passed as the third
        // argument as given.
        MattressApi.uploadRealTimeData(new BaseSubscriber<String>(this.mContext) {
            @Override
            public void failure(Throwable error) {
            }

            @Override
            public void success(String response) {
            }
        }, mDeviceBean.getDeviceId(), "", object.toString());
    }


    /**
     * White for 50 to 100 or exactly 0, the alert color otherwise, e.g. 45 or 101 get the alert
     * color.
     */
    private void updateHeartRateColor(String heartRate) {
        if ((Integer.parseInt(heartRate) <= 100 && Integer.parseInt(heartRate) >= 50) || Integer.parseInt(heartRate) == 0) {
            heartRateText.setTextColor(Color.WHITE);
        } else {
            heartRateText.setTextColor(Color.parseColor("#fc5d5d"));
        }
    }

    /**
     * Same rule with a normal range of 12 to 20, e.g. 11 gets the alert color and 0 stays white.
     */
    private void updateBreathRateColor(String breathRate) {
        if ((Integer.parseInt(breathRate) <= 20 && Integer.parseInt(breathRate) >= 12) || Integer.parseInt(breathRate) == 0) {
            breathRateText.setTextColor(Color.WHITE);
        } else {
            breathRateText.setTextColor(Color.parseColor("#fc5d5d"));
        }

    }

    /**
     * Counts consecutive server polls without fresh data. Once it passes 10, the display is zeroed
     * and the counter restarts.
     */
    int timeoutCount = 0;
    /**
     * Polls the server only when BLE is not connected or the device is shared. A shared device
     * always takes this path, because requestRealTimeData never sends for it.
     */
    private void fetchLatestData() {
        Log.e("ble_real_view", "getRaw " + isBleConnected);
        if (isBleConnected && 1 != mDeviceBean.getShare()) {
            return;
        }


        MattressApi.getRealTimeData(mDeviceBean.getDeviceId(), new BaseSubscriber<String>(this) {
            @Override
            public void success(String data) {
                Log.e("onSuccess", data);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.e("aaaaaaa", object.optInt("heartRate", 0) + "  " + object.optInt("breathRate", 0) + " " + object.optInt("turnOverTimes", 0));
                    realTimeData.setHeartBeat((byte) object.optInt("heartRate", 0));
                    realTimeData.setBreathe((byte) object.optInt("breathRate", 0));
                    realTimeData.setTurnOver((byte) object.optInt("turnOverTimes", 0));
                    realTimeData.setSleepStatus((byte) object.optInt("sleepStatus", 0));
                    // Online values 1 and 3 mean a box link. Any other value, including a missing
                    // field (default 2), clears it.
                    if (object.optInt("online", 2) == 1 || object.optInt("online", 2) == 3) {
                        connectedBox = true;
                    } else {
                        connectedBox = false;
                    }

                    if (Ble.helper().isClose() && !connectedBox) {
                        disconnectLayout.setVisibility(View.VISIBLE);
                        errorText.setText("\u84dd\u7259\u672a\u6253\u5f00");
                        userImage.setVisibility(View.GONE);
                        disconnectLayout.setClickable(false);
                    } else if (!Ble.helper().isClose() && !connectedBox && !isBleConnected) {
                        disconnectLayout.setVisibility(View.VISIBLE);
                        errorText.setText("\u8bbe\u5907\u672a\u8fde\u63a5\uff0c\u8bf7\u786e\u4fdd\u8bbe\u5907\u7535\u91cf\u5145\u8db3\uff0c\u5e76\u538b\u4f4f\u8bbe\u5907\u5524\u9192\u8bbe\u5907");
                        userImage.setVisibility(View.VISIBLE);
                        disconnectLayout.setClickable(true);
                    } else {
                        disconnectLayout.setVisibility(View.GONE);
                    }

                    // A missing dataTime falls back to a fixed old time, which makes outTime large
                    // and leads to the zeroing below.
                    String dataTime = object.optString("dataTime", "1970-01-01 12:00:00");
                    // Converted to the user's zone before it is compared with the local now
                    // string; lastDataTime still stores the raw string.
                    dataTime = TimeUtil.getUserZoneDateTimeString(dataTime);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String now = simpleDateFormat.format(new Date());
                    int outTime = AxisUtils.getSecond(dataTime, now);
                    // Fresh means a dataTime different from the last one and no more than 120
                    // seconds old. Otherwise the counter grows, and the values are zeroed with
                    // sleep status 0x07 either when it passes 10 or at once when the data is older
                    // than 120 seconds, e.g. eleven further polls with the same dataTime zero the
                    // display on the eleventh.
                    if (!lastDataTime.equals(object.optString("dataTime", "")) && outTime <= 2 * 60) { //数据有更新
                        timeoutCount = 0;
                        lastDataTime = object.optString("dataTime", "");
                        handler.sendEmptyMessage(0);
                    } else {
                        timeoutCount++;
                        if (timeoutCount > 10 || outTime > 2 * 60) { //连续10次以上未更新或数据超过2分钟自动置0
                            timeoutCount = 0;
                            realTimeData.setHeartBeat((byte) 0);
                            realTimeData.setBreathe((byte) 0);
                            realTimeData.setTurnOver((byte) 0);
                            realTimeData.setSleepStatus((byte) 0x07);
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (JSONException e) {
                    // Failures are only printed. Values already written to realTimeData before the
                    // failure stay in the model without a redraw.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(Throwable error) {
            }
        });
    }

    @Override
    public void syncSuc(byte[] data) {
    }

    @Override
    public void syncFial() {

    }

    @Override
    public void syncServerFailed() {

    }
}
