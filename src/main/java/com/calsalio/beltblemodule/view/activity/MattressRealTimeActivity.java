/*
 * Shows live heart rate, breath rate, turn-over count and bed state for a sleep device. The data
 * comes from BLE real-time frames, or from the server's latest record when BLE is not connected or
 * the device is shared. One Handler drives the screen: message 256 polls BLE, the server record
 * and the sleep status; message 0 pushes realTimeData into the chart; message 1234 advances a
 * once-per-second elapsed clock. Decoded BLE frames are uploaded while the user is logged in, and
 * the chart's change callback fills the labels. connectBox comes from the intent, is updated from
 * the server's online value, blocks BLE requests, and is handed back to the caller on back.
 */
package com.calsalio.beltblemodule.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BleBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.HetTimer;
import com.zalrivia.library.basecore.utils.StringUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.beltblemodule.R;
import com.calsalio.beltblemodule.view.widget.SleepLabelView;
import com.calsalio.beltblemodule.view.widget.SleepRealTimeView;
import com.calsalio.communitybase.SleepDataApi;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.model.SleepStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MattressRealTimeActivity extends BleBaseActivity {

    private static final String  TAG             = "MatressRealTimeActivity";
    /**
     * Allows only one BLE request in flight. It is cleared when a request is sent and set again
     * only in realTimeDateFeedback, so polls that arrive in between send nothing.
     */
    private              boolean dataRequested   = true;
    /**
     * Shared sample read by the chart refresh and by uploads. It is filled from BLE frames or from
     * server records, and initParams replaces it with the intent's copy.
     */
    private              RealTimeDataModel realTimeData = new RealTimeDataModel();
    private              int heartBeat        = 0;
    private              int breathe          = 0;
    /**
     * Running total shown in the turn-over label. It starts from the intent data and grows by each
     * non-negative move the chart reports.
     */
    private              int turnOver         = 0;
    private boolean   connected = false;
    /**
     * dataTime of the last server record accepted as new. It starts empty, so a record with no
     * dataTime (read as "") counts as a repeat.
     */
    private String    lastDataTime = "";
    private TextView  stateTextView;
    private TextView  timingTextView;
    private int elapsedSeconds = 0;
    private boolean   connectBox = false;
    /**
     * Set before super.onDestroy so that a bleRelease arriving during teardown does not re-add the
     * connection listener.
     */
    private boolean   destroyed;
    // 0: refresh chart, 256: timer tick, 1234: elapsed time counter
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Heart and breath are copied into fields before the chart gets them, while
                // turn-over is passed straight from the model.
                case 0:
                    heartBeat = realTimeData.getHeartBeat();
                    breathe = realTimeData.getBreathe();
                    sleepRealTimeView.setChannelValues(heartBeat, breathe, realTimeData.getTurnOver());
                    break;
                case 256:
                    requestRealTimeData();
                    fetchLatestData();
                    // A device with type id 42 and subtype 2 is polled through
                    // getPillowSleepStatus; every other device uses getSleepStatus.
                    if (42 == mDeviceBean.getDeviceTypeId() && 2 == mDeviceBean.getDeviceSubtypeId()) {
                        fetchMattressSleepStatus();
                    } else {
                        fetchSleepStatus();
                    }
                    break;
                case 1234:
                    elapsedSeconds++;
                    timingTextView.setText(formatTime(elapsedSeconds));
                    if (handler != null) {
                        // The message re-posts itself every 1000 ms, so the clock keeps running
                        // until onDestroy removes pending 1234 messages.
                        handler.sendEmptyMessageDelayed(1234, 1000);
                    }
                    break;
                default:
                    break;

            }
        }
    };
    private LinearLayout      disconnectLayout;
    private SleepRealTimeView sleepRealTimeView;
    private HetTimer          timer;

    private SleepLabelView sleepLabelView;

    @Override
    protected void attachWidget() {
        timingTextView = (TextView) findViewById(R.id.timing_tv);
        stateTextView = (TextView) findViewById(R.id.sleep_state_tv);
        sleepRealTimeView = (SleepRealTimeView) findViewById(R.id.sleepRealTimeView);
        disconnectLayout = (LinearLayout) findViewById(R.id.disconnect_layout);
        sleepLabelView = (SleepLabelView) findViewById(R.id.sleepLabelView);

        sleepRealTimeView.setOnChartChangeEvent(new SleepRealTimeView.IChartChangeEvent() {
            @Override
            public void onChartChange(int heart, int breathe, int move) {
                Log.e("setOnChartChangeEvent", "heart = " + heart + "  breathe = " + breathe + "  move = " + move);
                // A negative value means that channel has no update, and its label is left
                // unchanged.
                if (heart >= 0) {
                    sleepLabelView.setHrValue(String.valueOf(heart));
                }
                if (breathe >= 0) {
                    sleepLabelView.setBrValue(String.valueOf(MattressRealTimeActivity.this.breathe));
                }

                if (move >= 0) {
                    // Moves accumulate rather than replace: a total of 3 plus a reported move of 2
                    // shows 5.
                    turnOver = turnOver + move;
                    sleepLabelView.setTdValue(String.valueOf(turnOver));
                }
            }
        });
    }

    @Override
    protected void bleConnected() {
        super.bleConnected();
        // Once connected, fetchLatestData stops polling the server unless the device is shared.
        connected = true;
        Log.e("bleM  real", "bleConnected");

    }

    @Override
    protected void bleConnecting() {
        super.bleConnecting();
        connected = false;
        Log.e("bleM  real", "bleConnecting");
    }

    @Override
    protected void bleDisConnect() {
        super.bleDisConnect();
        // The bed-state text is cleared so that stale state is not shown while disconnected.
        stateTextView.setText("");
        connected = false;
        Log.e("bleM  real", "bleDisConnect");
    }

    @Override
    protected void bleRelease() {
        super.bleRelease();
        Log.e("ble real", "bleRelease");
        // The listener is re-added after a release so that a later reconnect is still reported,
        // but not once the screen is being destroyed.
        if (!destroyed) {
            addConnectStateListener();
        }
    }

    @Override
    protected void bleUnunited() {
        super.bleUnunited();
        connected = false;
        Log.e("bleM  real", "bleUnunited");
    }

    @Override
    public void realTimeDateFeedback(byte[] dataMsg) {
        super.realTimeDateFeedback(dataMsg);
        dataRequested = true;

        // A frame needs at least 5 bytes. Byte 2 packs flags: bit 0 is snore, bit 1 is in-bed, and
        // the upper nibble is sleep status. For example, 0x93 (147) gives snore 1, in-bed
        // 147/2=73, 73%2=1, and status 147/16=9.
        if (dataMsg != null && dataMsg.length >= 5) {
            realTimeData.setHeartBeat(dataMsg[0]);
            realTimeData.setBreathe(dataMsg[1]);
            realTimeData.setSnore((byte) (dataMsg[2] & 0x01));
            realTimeData.setIsBed((byte) ((dataMsg[2] & 0xFF) / 2 % 2));
            realTimeData.setSleepStatus((byte) ((dataMsg[2] & 0xFF) / 16));
            realTimeData.setTurnOver(dataMsg[3]);
            realTimeData.setPower(dataMsg[4]);
            handler.sendEmptyMessage(0);
            uploadData(realTimeData);
        } else {

            // For a short or null frame the model is zeroed and the chart refreshed. The zeros are
            // uploaded only while the BLE helper is not closed.
            resetData();
            if (!Ble.helper().isClose()) {
                uploadData(realTimeData);
            }
        }
    }

    public void uploadData(final RealTimeDataModel realTimeModel) {
        // When not logged in, nothing is built or sent.
        if (!LoginModelImpl.isLogin()) {
            return;
        }
        JSONObject object = new JSONObject();

        try {
            object.put("timeZone", TimeUtil.getTimeZone());
            object.put("heartRate", realTimeModel.getHeartBeat());
            object.put("breathRate", realTimeModel.getBreathe());
            object.put("turnOverTimes", realTimeModel.getTurnOver());
            object.put("snoreTimes", realTimeModel.getSnore());
            object.put("hasAnybody", realTimeModel.getIsBed());
            object.put("sleepStatus", realTimeModel.getSleepStatus());
            // Battery outside 0 to 100 is sent as 0xFF (255), so a reading of 150 uploads 255.
            if (realTimeModel.getPower() <= 100 && realTimeModel.getPower() >= 0) {
                object.put("batteryPower", realTimeModel.getPower());
            } else {
                object.put("batteryPower", 0xFF);
            }
            object.put("dataTime", TimeUtil.getCurUtcDateTimeString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, object.toString());
        // The callbacks are empty, so upload results and errors are ignored. The protocol version
        // is sent as a string.
        SleepDataApi.uploadRealTimeData(new BaseSubscriber<String>(mContext) {
            @Override
            public void failure(Throwable e) {

            }

            @Override
            public void success(String s) {

            }
        }, mDeviceBean.getDeviceId(), bleProtocolVersion + "", object.toString());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.beltble__real_time_layout;
    }

    @Override
    protected void initParams() {
        // The device is read from the "dev_details" extra. mDeviceBean is used by every poll and
        // upload.
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("dev_details");
        connectBox = getIntent().getBooleanExtra("isConnectBox", false);
        mCustomTitle.setTitle("实时监测");
        mCustomTitle.setBackgroundColor(Color.parseColor("#374052"));

        // The caller must supply "mattress_realtime"; the next lines read it without a null check.
        realTimeData = (RealTimeDataModel) getIntent().getSerializableExtra("mattress_realtime");
        addConnectStateListener();

        heartBeat = realTimeData.getHeartBeat();
        breathe = realTimeData.getBreathe();
        turnOver = realTimeData.getTurnOver();
        // Starts the elapsed-time clock at 00:00:00. It then re-posts itself every second.
        handler.sendEmptyMessage(1234);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The latest connectBox value goes back to the caller. overridePendingTransition(0, 0)
        // turns off the exit animation.
        intent.putExtra("isConnectBox", connectBox);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestRealTimeData();

        // The timer is handed this handler; message 256 is where each polling round is done.
        timer = new HetTimer(5000, handler);
        ischeckFrim = false;
        isReleaseBle = false;
    }

    @Override
    protected void onDestroy() {
        // This must come before super.onDestroy so that bleRelease sees it.
        destroyed = true;
        super.onDestroy();
        timer.stopTimer();
        // Stops the self-rescheduling clock; without this it would keep posting every second.
        handler.removeMessages(1234);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The chart is stopped here and started again in onStart.
        sleepRealTimeView.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        timer.startTimer();
        sleepRealTimeView.start(24, 5 * 1000);
    }


    /**
     * Codes 1 to 6, 8 and 12 to 14 show the first label, and codes 7, 9 and 11 show the second.
     * Any other code, such as 0 or 10, clears the text. Device type 42 subtype 2 gets its own pair
     * of label strings.
     */
    private void showSleepState(int status) {
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 12:
            case 13:
            case 14:
                if (42 == mDeviceBean.getDeviceTypeId() && 2 == mDeviceBean.getDeviceSubtypeId()) {
                    stateTextView.setText("上枕");
                } else {
                    stateTextView.setText("在床");
                }
                break;
            case 7:
            case 9:
            case 11:
                if (42 == mDeviceBean.getDeviceTypeId() && 2 == mDeviceBean.getDeviceSubtypeId()) {
                    stateTextView.setText("离枕");
                } else {
                    stateTextView.setText("离床");
                }
                break;
            default:
                stateTextView.setText("");
                break;
        }
    }

    /**
     * Counts consecutive server polls that returned no new record.
     */
    int missCount = 0;

    private void fetchLatestData() {
        // The server is polled only when BLE is not connected or the device is shared (share ==
        // 1).
        if (!connected || 1 == mDeviceBean.getShare()) {
            SleepDataApi.getLatestRealTimeData(mDeviceBean.getDeviceId(), new BaseSubscriber<String>(this) {
                @Override
                public void failure(Throwable e) {
                }

                @Override
                public void success(String s) {
                    Log.e("onSuccess", s);
                    try {
                        JSONObject object = new JSONObject(s);
                        Log.e("aaaaaaa", object.optInt("heartRate", 0) + "  " + object.optInt("breathRate", 0) + " " + object.optInt("turnOverTimes", 0));
                        realTimeData.setHeartBeat((byte) (object.optInt("heartRate", 0)));
                        realTimeData.setBreathe((byte) (object.optInt("breathRate", 0)));
                        realTimeData.setTurnOver((byte) (object.optInt("turnOverTimes", 0)));
                        realTimeData.setSleepStatus((byte) (object.optInt("sleepStatus", 0)));
                        // Online values 1 and 3 set connectBox, which makes requestRealTimeData
                        // skip BLE. A missing value defaults to 2, which clears it.
                        if (object.optInt("online", 2) == 1 || object.optInt("online", 2) == 3) {
                            connectBox = true;
                        } else {
                            connectBox = false;
                        }
                        // second is treated as the record's age. A missing dataTime falls back to
                        // a 1970 time, so it counts as stale.
                        int second = AxisUtils.getSecond(TimeUtil.getUserZoneDateTimeString(object.optString("dataTime", "1970-01-01 12:00:00")), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        // A repeated dataTime, or an age over 120, counts as a miss. An age over
                        // 120 zeroes the model at once. Repeats zero it only on the 11th miss in a
                        // row, after which the count restarts.
                        if (lastDataTime.equals(object.optString("dataTime", "")) || second > 120) {
                            missCount++;
                            if (missCount > 10 || second > 120) {
                                missCount = 0;
                                realTimeData.setHeartBeat((byte) (0));
                                realTimeData.setBreathe((byte) (0));
                                realTimeData.setTurnOver((byte) (0));
                                // Status 7 falls in showSleepState's second-label group. Here it
                                // is only stored in the model.
                                realTimeData.setSleepStatus((byte) (7));
                                handler.sendEmptyMessage(0);
                            }

                        } else {
                            missCount = 0;
                            // A new record resets the miss count and is remembered, so the next
                            // poll can detect a repeat.
                            lastDataTime = object.optString("dataTime", "");
                            handler.sendEmptyMessage(0);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    private void requestRealTimeData() {
        // BLE is skipped for shared devices, when the BLE helper is closed, or while connectBox is
        // set.
        if (1 == mDeviceBean.getShare() || Ble.helper().isClose() || connectBox) {
            return;
        }
        // A request is still pending because no feedback has arrived yet.
        if (!dataRequested) {
            return;
        }
        dataRequested = false;
        getRealTimeData();
    }


    /**
     * Zeroes every field, including power and status, and refreshes the chart.
     */
    private void resetData() {
        realTimeData.setHeartBeat((byte) 0);
        realTimeData.setBreathe((byte) 0);
        realTimeData.setSnore((byte) 0);
        realTimeData.setIsBed((byte) 0);
        realTimeData.setTurnOver((byte) 0);
        realTimeData.setPower(0);
        realTimeData.setSleepStatus((byte) 0);
        handler.sendEmptyMessage(0);
    }

    public void fetchMattressSleepStatus() {

        SleepDataApi.getPillowSleepStatus(new BaseSubscriber<SleepStatus>(this) {
            @Override
            public void failure(Throwable e) {

            }

            @Override
            public void success(SleepStatus status) {
                if (null != status) {
                    try {
                        if (status.getStartTime() != null && StringUtil.isNum(status.getStatus() + "")) {
                            // The status is shown only when startTime is present, the status is
                            // numeric, and the status is under 120 seconds old. Otherwise the text
                            // is cleared. A failure leaves the text unchanged.
                            if (AxisUtils.getSecond(TimeUtil.getUserZoneDateTimeString(status.getStartTime()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 120) {
                                showSleepState(status.getStatus());
                            } else {
                                stateTextView.setText("");
                            }
                        } else {
                            stateTextView.setText("");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    stateTextView.setText("");
                }
            }
        }, mDeviceBean.getDeviceId());
    }

    public void fetchSleepStatus() {
        // Same checks as fetchMattressSleepStatus, but it calls getSleepStatus.
        SleepDataApi.getSleepStatus(new BaseSubscriber<SleepStatus>(this) {
            @Override
            public void failure(Throwable e) {

            }

            @Override
            public void success(SleepStatus status) {
                if (null != status) {
                    try {
                        if (status.getStartTime() != null && StringUtil.isNum(status.getStatus() + "")) {
                            if (AxisUtils.getSecond(TimeUtil.getUserZoneDateTimeString(status.getStartTime()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 120) {
                                showSleepState(status.getStatus());
                            } else {
                                stateTextView.setText("");
                            }
                        } else {
                            stateTextView.setText("");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    stateTextView.setText("");
                }
            }
        }, mDeviceBean.getDeviceId());
    }

    /**
     * Example: 3725 gives hh 1, mm (3725-3600)/60 = 2, and ss 5, so it returns "01:02:05". Hours
     * over 99 print with three digits.
     */
    public String formatTime(int second) {
        int hh, mm, ss;
        hh = second / 3600;
        mm = (second - hh * 3600) / 60;
        ss = second - hh * 3600 - mm * 60;
        return (hh > 9 ? hh : "0" + hh) + ":" + (mm > 9 ? mm : "0" + mm) + ":" + (ss > 9 ? ss : "0" + ss);
    }
}
