/*
 * Shows a sleep pillow's live status and one day's sleep charts, fed by BLE real-time frames and
 * by server requests. A main-looper handler drives a 5-second real-time poll and a 5-second online
 * check. Each frame re-arms the poll, but opening another screen clears realTimeActive, so the
 * poll lapses until onStart, a screen result or the detail callback restarts it. The base
 * activity's BLE and sync callbacks update the connection label and the sync banner, though a box
 * link reported by the server takes priority over the BLE label. History is fetched per date,
 * drawn into three charts and cached, so the next launch shows the last cached day before any
 * request returns.
 */
package com.calsalio.mattressdevs.blemattress;

import android.animation.Animator;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.base.BleBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.ReportDateModel;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.BatteryCache;
import com.calsalio.communitybase.DeviceDataApi;
import com.calsalio.communitybase.MattressPopup;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.callback.MattressPopListener;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PillowMattressActivity extends BleBaseActivity {
    private static final String TAG = "MattressActivity";
    /**
     * Handler message that ends the pull-to-refresh spinner; each pull posts it 300 ms later.
     */
    private static final int MSG_FINISH_REFRESH = 1001;
    private static final int DELAY_TWO_MINUTES = 120000;
    /**
     * Handler message that calls getRealTimeData; it is re-armed from realTimeDateFeedback,
     * onStart, onActivityResult and the detail callback.
     */
    private static final int MSG_REAL_TIME_DATA = 2184;
    /**
     * Handler message for the self-repeating online check; each run schedules the next one 5
     * seconds later.
     */
    private static final int MSG_CHECK_ONLINE = 8888;
    private Button realTimeButton;
    private TextView allTimeText;
    private TextView heartText;
    private TextView breathText;
    private TextView turnoverText;
    private TextView nameText;
    private TextView powerText;
    private TextView stateText;
    private TextView syncText;
    private TextView dayDateText;
    private ImageView syncIcon;
    private ImageView deviceIcon;
    private ImageView backIcon;
    private ImageView nextIcon;
    private RelativeLayout realTimeLayout;
    private LottieAnimationView realDataAnimView0;
    private LottieAnimationView realDataAnimView1;
    private LottieAnimationView realDataAnimView2;
    private LottieAnimationView realDataAnimView3;
    private SleepDataReportView2 heartView;
    private SleepDataReportView2 breathView;
    private SleepDataReportView2 turnoverView;
    private SpringProgressView powerView;
    private SmartRefreshLayout refreshLayout;
    private SimpleDraweeView brandLogo;
    private LinearLayout stateLayout;
    private LinearLayout refreshStateLayout;
    private LinearLayout havaDataLayout;
    private LinearLayout powerLayout;
    private TextView poweringText;
    private TextView heartRangeText;
    private TextView breathRangeText;
    /**
     * Compared with the running app's package name to decide whether the title menu shows a popup
     * with a sleep-report entry or goes straight to device details.
     */
    private String sleepAppPackage = "com.calsalio.c_sleep";
    /**
     * Date that is shown and queried, in the yyyy-MM-dd form that formatWeekday parses; it is set
     * before each getHistoryData call.
     */
    private String currentDate;
    /**
     * Latest real-time snapshot: each full frame overwrites it and each short frame zeroes it, and
     * the real-time button hands it to the next screen.
     */
    private RealTimeDataModel realTimeData = new RealTimeDataModel();
    private int dayOffset = 0;
    /**
     * True when the server reports the device online through a box (online 1 or 3). While it is
     * true, the BLE callbacks leave the status label alone and frames stop re-arming the poll.
     */
    private boolean boxConnected = false;
    /**
     * Stops pull-to-refresh from starting a second device sync; a pull clears it when a sync
     * starts, and syncSuc or syncFial set it again.
     */
    private boolean canSync = true;
    /**
     * Gate for re-arming the real-time poll; false while another screen opened from here is on
     * top, and after onDestroy.
     */
    private boolean realTimeActive = true;
    /**
     * Set once the detail screen reports an unbind, so its later result neither restarts polling
     * nor renames the title.
     */
    private boolean unbound = false;
    /**
     * Set in onDestroy so that bleRelease stops re-registering the connection listener.
     */
    private boolean destroyed = false;
    // 是否连接手机
    private boolean bleConnected = false;
    /**
     * True from onStart or onResume until onPause or onDestroy; the online check queries the
     * server only while this holds.
     */
    private boolean resumed = false;
    /**
     * Last hasAnybody value from the server; fetchRawStatus compares against it so an enter or
     * leave animation plays only on a change.
     */
    private int lastBedState = 0;
    /**
     * Last in-bed bit from a BLE frame, kept apart from lastBedState so each source compares
     * against its own previous value.
     */
    private byte lastBedStatus = 0;
    /**
     * Bound to the main looper, so every case may touch views directly; onDestroy clears all of
     * its messages and posted runnables.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REAL_TIME_DATA:
                    getRealTimeData();
                    break;
                case MSG_CHECK_ONLINE:
                    // Removing first leaves exactly one pending check, even when onStart has also
                    // scheduled one.
                    uiHandler.removeMessages(MSG_CHECK_ONLINE);
                    uiHandler.sendEmptyMessageDelayed(MSG_CHECK_ONLINE, 5000);

                    // Queries the server only when the phone has no BLE link and the screen is in
                    // front; the result updates the box state and the battery but starts no sync.
                    if (!bleConnected & resumed) {
                        fetchRawStatus(false);
                    }

                    break;
                case MSG_FINISH_REFRESH:
                    refreshLayout.finishRefresh();
                    break;
                // Code 0 is sent after each full real-time frame and refreshes the battery area
                // from that frame.
                case 0:
                    Logc.debug("慧睡枕数据===" + realTimeData.toString());
                    // Power -1 is shown as charging; Java bytes are signed, so a raw 0xFF power
                    // byte arrives as -1. Otherwise the bar shows the cached level, which
                    // realTimeDateFeedback has just saved when the frame held 1 to 100.
                    if (realTimeData.getPower() == -1) {
                        powerLayout.setVisibility(View.GONE);
                        poweringText.setVisibility(View.VISIBLE);
                        poweringText.setText("充电中");
                        poweringText.setTextColor(Color.parseColor("#7cb362"));
                    } else {
                        poweringText.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        updatePowerView();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mattress_layout;
    }

    @Override
    protected void attachWidget() {
        breathView = (SleepDataReportView2) findViewById(R.id.breath_view);
        heartView = (SleepDataReportView2) findViewById(R.id.heart_view);
        turnoverView = (SleepDataReportView2) findViewById(R.id.turnover_view);
        powerView = (SpringProgressView) findViewById(R.id.power_view);

        realTimeButton = (Button) findViewById(R.id.real_time_btn);
        allTimeText = (TextView) findViewById(R.id.all_time_tv);
        heartText = (TextView) findViewById(R.id.heart_tv);
        breathText = (TextView) findViewById(R.id.breath_tv);
        turnoverText = (TextView) findViewById(R.id.turnover_tv);
        nameText = (TextView) findViewById(R.id.name_tv);
        powerText = (TextView) findViewById(R.id.power_tv);
        stateText = (TextView) findViewById(R.id.state_tv);
        dayDateText = (TextView) findViewById(R.id.day_date);
        backIcon = (ImageView) findViewById(R.id.icon_back);
        nextIcon = (ImageView) findViewById(R.id.icon_next);
        havaDataLayout = (LinearLayout) findViewById(R.id.hava_data_layout);
        brandLogo = (SimpleDraweeView) findViewById(R.id.iv_matress_logo);
        stateLayout = (LinearLayout) findViewById(R.id.state_llyt);
        refreshStateLayout = (LinearLayout) findViewById(R.id.refresh_state_layout);
        poweringText = (TextView) findViewById(R.id.powering_tv);
        powerLayout = (LinearLayout) findViewById(R.id.power_layout);
        heartRangeText = (TextView) findViewById(R.id.heart_range_tv);
        breathRangeText = (TextView) findViewById(R.id.breath_range_tv);

        syncIcon = (ImageView) findViewById(R.id.sync_iv);
        syncText = (TextView) findViewById(R.id.sync_tv);

        deviceIcon = (ImageView) findViewById(R.id.device_icon);

        realDataAnimView0 = (LottieAnimationView) findViewById(R.id.lottieRealDataView0);
        realDataAnimView1 = (LottieAnimationView) findViewById(R.id.lottieRealDataView1);
        realDataAnimView2 = (LottieAnimationView) findViewById(R.id.lottieRealDataView2);
        realDataAnimView3 = (LottieAnimationView) findViewById(R.id.lottieRealDataView3);

        realTimeLayout = (RelativeLayout) findViewById(R.id.rl_real_time_btn);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        // Runs after refreshLayout is assigned, because initRefresh configures that view.
        initRefresh();

        dayDateText.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        nextIcon.setOnClickListener(this);

        realTimeButton.setOnClickListener(this);

        realTimeLayout.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
        if (mDeviceBean != null) {
            mCustomTitle.setTilte(mDeviceBean.getDeviceName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#211b34"));
            mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String packageName = BaseCore.helper().appContext().getPackageName();
                    Logc.info("========>packageName======>" + packageName);
                    // Inside the sleep app the popup offers both the sleep report and device
                    // details; any other host app goes straight to device details.
                    if (sleepAppPackage.equals(packageName)) {
                        MattressPopup.show(PillowMattressActivity.this
                                , mCustomTitle.getRightIv(), new MattressPopListener() {
                                    @Override
                                    public void onSleepDataClick() {
                                        openSleepDataReport();
                                    }

                                    @Override
                                    public void onDeviceDetailClick() {
                                        openDeviceDetail();
                                    }
                                });
                    } else {
                        openDeviceDetail();
                    }
                }
            });
            deviceIcon.setImageResource(R.drawable.sleep_pillow);

            loadBrandLogo();

            Log.e("hhhhhhhhh", "  " + TimeUtil.getCurHour());
            // Before noon yesterday's date is used, and from 12:00 on today's; at 09:30, for
            // example, the label shows yesterday.
            if (TimeUtil.getCurHour() >= 12) {
                currentDate = TimeUtil.getTodayday();
            } else {
                currentDate = TimeUtil.getYesterday();
            }
            dayDateText.setText(currentDate + " " + formatWeekday(currentDate));

            // Draws blank default charts, then the cached model if one exists, before any network
            // reply arrives.
            loadLocalData();
            nameText.setText(this.mDeviceBean.getDeviceName());

            // Registers for the base class's BLE state callbacks; bleRelease registers again after
            // each release.
            addConnectStateListener();
            // The first animation is the resting state; the two listeners below chain the other
            // animations into a loop.
            realDataAnimView0.playAnimation();

            // When the second animation ends, the third is shown and played, so the second works
            // as a transition into the third.
            realDataAnimView1.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    realDataAnimView0.setVisibility(View.GONE);
                    realDataAnimView1.setVisibility(View.GONE);
                    realDataAnimView2.setVisibility(View.VISIBLE);
                    realDataAnimView3.setVisibility(View.GONE);
                    realDataAnimView2.playAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // When the fourth animation ends, the view returns to the first and plays it, closing
            // the cycle 0, 1, 2, 3, 0.
            realDataAnimView3.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    realDataAnimView0.setVisibility(View.VISIBLE);
                    realDataAnimView1.setVisibility(View.GONE);
                    realDataAnimView2.setVisibility(View.GONE);
                    realDataAnimView3.setVisibility(View.GONE);
                    realDataAnimView0.playAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // With sync enabled, a device sync starts as soon as the box state is known, or
            // without a box if the request fails.
            fetchRawStatus(true);
            // Share value 1 hides the status row but keeps its layout space, because INVISIBLE is
            // used rather than GONE.
            if (1 == mDeviceBean.getShare()) {
                stateLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void bleRelease() {
        super.bleRelease();
        Log.e("ble connect state", "bleRelease");
        if (!destroyed) {
            addConnectStateListener();
        }
    }

    @Override
    protected void bleConnecting() {
        super.bleConnecting();
        bleConnected = false;
        if (!boxConnected) {
            Log.e("bleM connect state", "onConnecting");
            stateText.setTextColor(Color.parseColor("#967cc0"));
            stateText.setText("连接中");
            powerLayout.setVisibility(View.GONE);
            poweringText.setVisibility(View.VISIBLE);
            poweringText.setText("未获取到电量");
            poweringText.setTextColor(Color.parseColor("#968CAC"));
        }
    }

    @Override
    protected void bleConnected() {
        super.bleConnected();
        bleConnected = true;
        if (!boxConnected) {
            Log.e("bleM connect state ", "onConnected");
            stateText.setTextColor(Color.parseColor("#43c173"));
            stateText.setText("已连接手机");

            if (realTimeData.getPower() == -1) {
                powerLayout.setVisibility(View.GONE);
                poweringText.setVisibility(View.VISIBLE);
                poweringText.setText("充电中");
                poweringText.setTextColor(Color.parseColor("#7cb362"));
            } else {
                poweringText.setVisibility(View.GONE);
                powerLayout.setVisibility(View.VISIBLE);
                updatePowerView();
            }
        }
    }

    @Override
    protected void bleUnunited() {
        super.bleUnunited();
        bleConnected = false;
        if (!boxConnected) {
            Log.e("bleM connect state", "onDisConnect");
            stateText.setTextColor(Color.RED);
            stateText.setText("未连接");
            powerLayout.setVisibility(View.GONE);
            poweringText.setVisibility(View.VISIBLE);
            poweringText.setText("未获取到电量");
            poweringText.setTextColor(Color.parseColor("#968CAC"));
        }
    }

    @Override
    protected void bleDisConnect() {
        super.bleDisConnect();
        bleConnected = false;
        Log.e("ble connect state", "bleDisConnect");
        bleUnunited();
    }

    @Override
    protected void syncing() {
        super.syncing();
        syncIcon.setVisibility(View.GONE);
        syncText.setText("同步数据中...");
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void syncFial() {
        super.syncFial();
        canSync = true;
        syncIcon.setVisibility(View.VISIBLE);
        syncIcon.setBackgroundResource(R.drawable.syncfail);
        syncText.setText("同步数据超时");
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void syncSuc() {
        super.syncSuc();
        canSync = true;
        syncIcon.setVisibility(View.VISIBLE);
        syncIcon.setBackgroundResource(R.drawable.syncsuc);
        syncText.setText("同步数据成功");
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshStateLayout.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    protected void syncProgress(int progress) {
        super.syncProgress(progress);
        syncIcon.setVisibility(View.GONE);
        syncText.setText("同步数据 " + progress + "%");
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the brand image with Fresco; a load failure, or a final image with no info, hides the
     * logo view rather than leaving an empty slot.
     */
    private void loadBrandLogo() {
        BaseControllerListener imlistener = new BaseControllerListener<ImageInfo>() {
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
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                if (imageInfo == null) {
                    brandLogo.setVisibility(View.GONE);
                    return;
                }
                Log.e("onFinalImageSet", "onFinalImageSet");
            }
        };

// 请求网络图片
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(imlistener)   // 图片加载监听
                .setUri(Uri.parse(buildBrandIconUrl()))   // 加载的图片来源路径
                .build();
        // Attaching the controller to the view starts the request.
        brandLogo.setController(draweeController);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        realTimeActive = false;
        destroyed = true;
        uiHandler.removeCallbacksAndMessages(null);
        resumed = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the online loop ticking but stops it from querying while another screen covers
        // this one.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        realTimeActive = true;
        resumed = true;
        uiHandler.removeMessages(MSG_REAL_TIME_DATA);
        uiHandler.sendEmptyMessageDelayed(MSG_REAL_TIME_DATA, 5000);
        // The check loop starts here and only stops when onDestroy clears the handler.
        uiHandler.removeMessages(MSG_CHECK_ONLINE);
        uiHandler.sendEmptyMessageDelayed(MSG_CHECK_ONLINE, 5000);
    }

    @Override
    public void onClick(View v) {
        // The calendar receives the displayed label, which carries the weekday after the date,
        // plus the device id and the month-list endpoint; its answer returns under request 111.
        if (v.getId() == R.id.day_date) {
            Intent intent = new Intent(mContext, MattressCalendarActivity.class);
            intent.putExtra("time", dayDateText.getText().toString().trim());
            intent.putExtra("deviceId", mDeviceBean.getDeviceId());
            intent.putExtra("url", "v4/app/csleep/mattress/getMonthDateList");
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.icon_back) {
            // Steps back from the displayed label through ReportDateModel; no lower bound is
            // checked here. It then shows a loading dialog and fetches that date.
            currentDate = ReportDateModel.lastDate(10, dayDateText.getText().toString().trim());
            showDialog();
            getHistoryData();
        } else if (v.getId() == R.id.icon_next) {
            // Computes the next date and compares its start with today; a negative result is
            // refused as a future day with a toast, and the date stays unchanged.
            ReportDateModel model = ReportDateModel.getReportDateModel(10,
                    ReportDateModel.nextDate(10, dayDateText.getText().toString().trim()));
            long compare = ReportDateModel.getComparedDateStringCN(model.getStartDateString(), "yyyy-MM-dd");
            if (compare < 0) {
                ToastUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
                return;
            }
            // The next date is computed again from the same label, so it matches the date that was
            // just checked.
            currentDate = ReportDateModel.nextDate(10, dayDateText.getText().toString().trim());
            showDialog();
            getHistoryData();
        } else if (v.getId() == R.id.real_time_btn || v.getId() == R.id.rl_real_time_btn) {
            // Stops the poll from re-arming while the real-time screen is open and hands over the
            // snapshot and both link flags; its result under 1002 restarts polling.
            realTimeActive = false;
            Intent intent = new Intent(mContext, MattressRealTimeActivity.class);
            intent.putExtra("mattress_realtime", realTimeData);
            intent.putExtra("dev_details", mDeviceBean);
            intent.putExtra("isConnectBox", boxConnected);
            intent.putExtra("isConnectBle", bleConnected);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void realTimeDateFeedback(byte[] data) {
        // Every frame re-arms the next real-time poll 5 seconds out, and only when no box link
        // exists and the screen is active. If frames stop arriving, polling stops until onStart,
        // onActivityResult or the detail callback re-arms it.
        if (!boxConnected && realTimeActive) {
            uiHandler.removeMessages(MSG_REAL_TIME_DATA);
            uiHandler.sendEmptyMessageDelayed(MSG_REAL_TIME_DATA, 5000);
        }
        if (data != null && data.length >= 5) {
            realTimeData.setHeartBeat(data[0]);
            realTimeData.setBreathe(data[1]);
            // Byte 2 holds snore in bit 0, in-bed in bit 1 and sleep status in the high nibble, so
            // 0x23 gives snore 1, in bed 1 and status 2. Masking with 0xff before the shift stops
            // the sign bit from filling the nibble.
            realTimeData.setSnore((byte) (data[2] & 0x01));
            realTimeData.setIsBed((byte) ((data[2] & 0x02) >> 1));
            realTimeData.setSleepStatus((byte) ((data[2] & 0xff) >> 4));
            realTimeData.setTurnOver(data[3]);
            realTimeData.setPower(data[4]);
            // Only levels 1 to 100 reach the battery cache, so neither 0 nor the charging value -1
            // overwrites the last known level.
            if (realTimeData.getPower() > 0 && realTimeData.getPower() <= 100) {
                BatteryCache.savePower(mDeviceBean.getDeviceId(), "" + realTimeData.getPower());
            }

            // Plays the enter animation only when the bed bit changes from 0 to 1, and the leave
            // animation only on 1 to 0; frames that repeat the same bit leave the current
            // animation running.
            if ((data[2] & 0x02) >> 1 == 1) {
                if (lastBedStatus == 0) {
                    realDataAnimView1.playAnimation();
                    realDataAnimView0.setVisibility(View.GONE);
                    realDataAnimView1.setVisibility(View.VISIBLE);
                    realDataAnimView2.setVisibility(View.GONE);
                    realDataAnimView3.setVisibility(View.GONE);
                }
            } else if ((data[2] & 0x02) >> 1 == 0) {
                if (lastBedStatus == 1) {
                    realDataAnimView3.playAnimation();
                    realDataAnimView0.setVisibility(View.GONE);
                    realDataAnimView1.setVisibility(View.GONE);
                    realDataAnimView2.setVisibility(View.GONE);
                    realDataAnimView3.setVisibility(View.VISIBLE);
                }
            }
            // Stored after the comparison so that the next frame compares against this frame's
            // bit.
            lastBedStatus = (byte) ((data[2] & 0x02) >> 1);

            // Hands the battery refresh to handler case 0.
            uiHandler.sendEmptyMessage(0);

            // Each full frame is also uploaded to the server with the base class's protocol
            // version.
            uploadRawData(realTimeData, bleProtocolVersion + "");

            Log.i(TAG, realTimeData.toString());
        } else
            resetRealTimeData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            if (resultCode == 1) {
                if (data != null) {
                    String dateString = (String) data.getExtras().get("date");
                    // A future date picked in the calendar is refused just as with the next arrow,
                    // and the current date stays.
                    long compare = ReportDateModel.getComparedDateStringCN(dateString, "yyyy-MM-dd");
                    if (compare < 0) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.no_future_time));
                        return;
                    }
                    currentDate = dateString;
                    dayOffset = 0;
                    showDialog();
                    getHistoryData();
                    Log.e("date = ", dateString);
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The real-time screen's box flag replaces the local one; when the extra is absent,
            // the current value is kept.
            boxConnected = data.getBooleanExtra("isConnectBox", boxConnected);
            realTimeActive = true;
            uiHandler.removeMessages(MSG_REAL_TIME_DATA);
            uiHandler.sendEmptyMessageDelayed(MSG_REAL_TIME_DATA, 5000);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Zeroes every snapshot field, power included, so a later tap on the real-time button hands
     * over an empty snapshot instead of the previous frame.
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
     * Shows the cached battery level, not a value passed in. A negative cached value is shown as
     * 20. A level under 20, such as 15, also stores today's UTC date as the low-power date, while
     * 20 itself does not.
     */
    private void updatePowerView() {
        int power = BatteryCache.getPower(mDeviceBean.getDeviceId());
        if (power < 0) {
            power = 20;
        }
        if (power < 20) {
            TimeUtil.getCurUtcDateString().equals(BatteryCache.getLowPowerDate(mDeviceBean.getDeviceId()));
            BatteryCache.saveLowPowerDate(mDeviceBean.getDeviceId(), TimeUtil.getCurUtcDateString());
        }
        powerText.setText(power + "%");
        powerView.updateProgress(power, false);
    }

    /**
     * Builds the brand icon address from a fixed base, the device's brand id and a fixed Android
     * 1280x720 image path.
     */
    private String buildBrandIconUrl() {
        String url = "https://dp.vendor.example/v1/device/icon/brand/"
                + mDeviceBean.getDeviceBrandId()
                + "/android/" + "1280x720/1.png";

        Log.e("url ", url);
        return url;
    }

    /**
     * Installs the custom header at height 60 and the pull handler; every pull ends the spinner
     * through MSG_FINISH_REFRESH 300 ms later.
     */
    private void initRefresh() {

        refreshLayout.setRefreshHeader(new CurrencyHeader(mContext));
        refreshLayout.setHeaderHeight(60);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh does one device sync when BLE is on and no sync is in flight,
                // otherwise it only reloads the history. With BLE off, a pull only reloads the
                // history, unless a sync is still in flight.
                if (!Ble.helper().isClose()) {
                    if (canSync) {
                        canSync = false;
                        // The real-time poll is paused during the sync. Here the poll is re-armed
                        // only from onStart, the real-time screen result or the detail callback.
                        uiHandler.removeMessages(MSG_REAL_TIME_DATA);
                        syncDevData(true, boxConnected);
                    } else {
                        getHistoryData();
                    }
                    // Drops any earlier finish message so that only the new 300 ms message fires;
                    // the BLE-off path keeps any earlier one.
                    uiHandler.removeMessages(MSG_FINISH_REFRESH);
                } else {
                    if (canSync) {
                        getHistoryData();
                    }
                }
                uiHandler.sendEmptyMessageDelayed(MSG_FINISH_REFRESH, 300);
            }
        });
    }

    /**
     * Fetches the device's last status from the server and applies battery, bed occupancy and box
     * link. With syncDev true it then starts a device sync: over the box when online is 1 or 3,
     * without a box otherwise, and also without a box when the request fails.
     */
    private void fetchRawStatus(final boolean syncDev) {
        DeviceDataApi.getRawData(mDeviceBean.getDeviceId(), new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String response) {

                Log.e("aaaagetRaw", response + "dd");
                try {
                    JSONObject json = new JSONObject(response);
                    // Missing keys default to power -1, online 2 and hasAnybody 0, which this
                    // method treats as no battery reading, no box and an empty bed.
                    int power = json.optInt("batteryPower", -1);
                    int online = json.optInt("online", 2);
                    int hasAnybody = json.optInt("hasAnybody", 0);

                    // 0 to 100 is a level, cached before the bar reads it back; 255 is the
                    // charging code that uploadRawData also sends; -1 means no reading. Any other
                    // value leaves the battery area as it was.
                    if (power >= 0 && power <= 100) {
                        poweringText.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        BatteryCache.savePower(mDeviceBean.getDeviceId(), "" + power);
                        updatePowerView();
                    } else if (power == 255) {
                        powerLayout.setVisibility(View.GONE);
                        poweringText.setVisibility(View.VISIBLE);
                        poweringText.setText("充电中");
                        poweringText.setTextColor(Color.parseColor("#7cb362"));
                    } else if (power == -1) {
                        powerLayout.setVisibility(View.GONE);
                        poweringText.setVisibility(View.VISIBLE);
                        poweringText.setText("未获取到电量");
                        poweringText.setTextColor(Color.parseColor("#968CAC"));

                    }

                    Log.e("getRaw", power + "   " + online);

                    // Same enter and leave logic as the BLE path, keyed on lastBedState; any
                    // previous value other than 1 counts as an empty bed.
                    if (hasAnybody == 1) {
                        if (lastBedState != 1) {
                            realDataAnimView1.playAnimation();
                            realDataAnimView0.setVisibility(View.GONE);
                            realDataAnimView1.setVisibility(View.VISIBLE);
                            realDataAnimView2.setVisibility(View.GONE);
                            realDataAnimView3.setVisibility(View.GONE);
                        }
                    } else {
                        if (lastBedState == 1) {
                            realDataAnimView3.playAnimation();
                            realDataAnimView0.setVisibility(View.GONE);
                            realDataAnimView1.setVisibility(View.GONE);
                            realDataAnimView2.setVisibility(View.GONE);
                            realDataAnimView3.setVisibility(View.VISIBLE);
                        }
                    }

                    lastBedState = hasAnybody;
                    // Online 1 and 3 both set the box link and differ only in label text; any
                    // other value clears the link but leaves the label for the BLE callbacks to
                    // set.
                    if (online == 1) {
                        boxConnected = true;
                        if (syncDev)
                            syncDevData(false, true);
                        stateText.setTextColor(Color.parseColor("#43c173"));
                        stateText.setText("已连接智慧盒子");
                    } else if (online == 3) {
                        boxConnected = true;
                        if (syncDev)
                            syncDevData(false, true);
                        stateText.setTextColor(Color.parseColor("#43c173"));
                        stateText.setText("已连接空调盒子");
                    } else {
                        boxConnected = false;
                        if (syncDev)
                            syncDevData(false, false);
                    }
                } catch (JSONException e) {
                    // A body that fails to parse is only logged, and then the sync that syncDev
                    // asked for does not start.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Throwable t) {
                // On a network failure a requested sync still runs, without a box link.
                Log.e("aaaaaagetRaw", String.valueOf(t.getMessage()));
                if (syncDev)
                    syncDevData(false, false);
            }
        });
    }

    /**
     * Opens the sleep report screen by class name at run time and passes this device id; if the
     * class is not in the app, the exception is only logged and nothing opens.
     */
    private void openSleepDataReport() {
        try {
            Class<?> clazz = Class.forName("com.calsalio.c_sleep.report.activity.SleepDataActivity");
            Intent intent = new Intent(this, clazz);
            intent.putExtra("relateDeviceIds", mDeviceBean.getDeviceId());
            // Opening another screen stops the real-time poll from re-arming. It resumes from
            // onStart, the real-time result, or the detail callback.
            realTimeActive = false;
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this module's upgrader, installs an unbind handler, then launches the shared
     * detail screen with a callback that restarts polling.
     */
    private void openDeviceDetail() {
        realTimeActive = false;
        DeviceUpgradeManager.getInstance().
                register(mDeviceBean.getModuleId(), new BleMattressUpgrader());
        DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
            @Override
            public void onEvent(Object o) {
                // The unbind is flagged before leaving so that the detail callback skips its
                // restart; then the host's unbind action starts with CLEAR_TOP.
                unbound = true;
                Intent intent = new Intent(BaseCore.helper().getUnBindAction());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback<DeviceBean>() {
            @Override
            public void onResult(DeviceBean deviceBean) {
                // After a normal return, polling restarts, and a renamed device updates both the
                // title and the name label.
                if (!unbound) {
                    realTimeActive = true;
                    uiHandler.removeMessages(MSG_REAL_TIME_DATA);
                    uiHandler.sendEmptyMessageDelayed(MSG_REAL_TIME_DATA, 5000);
                    if (deviceBean != null && deviceBean.getDeviceName() != null) {
                        mCustomTitle.setTitle(deviceBean.getDeviceName());
                        nameText.setText(deviceBean.getDeviceName());
                    }
                }
            }
        });
    }

    /**
     * Parses a yyyy-MM-dd string and returns the full weekday name in the default locale, for
     * example Tuesday under an English locale.
     */
    private static String formatWeekday(String input) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
        return formatter.format(date);
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        // Starts from blank charts: heart axis 0 to 150, breath and turnover axes 0 to 30, seven
        // fixed x labels and no points. The 100/50 and 20/10 pairs sit in the same argument
        // positions that get max and min in showHistoryData.
        String[] defaultAxisyValueHeart = {"150", "100", "50", "0"};
        String[] defaultAxisxValue = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
        String[] defaultAxisyValueBreath = {"30", "20", "10", "0"};
        heartView.setChartData(defaultAxisxValue, defaultAxisyValueHeart, null,
                null, null, null, 100, 50, true);
        turnoverView.setChartData(defaultAxisxValue, defaultAxisyValueBreath, null, null,
                null, null, 20, 10, true);
        breathView.setChartData(defaultAxisxValue, defaultAxisyValueBreath, null, null,
                null, null, 20, 10, true);

        // The cached model is whatever showHistoryData last stored for this device, so the last
        // day that had data appears first; without a device id only a toast is shown.
        if (mDeviceBean != null && mDeviceBean.getDeviceId() != null) {
            MatressDataModel cacheDataModel = (MatressDataModel) getBleCacheData(mDeviceBean.getDeviceId());
            if (cacheDataModel != null) {
                try {
                    showHistoryData(cacheDataModel);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ToastUtil.showToast(mContext, getResources().getString(R.string.local_data_empty));
        }
    }

    @Override
    public void getHistoryData() {
        dayDateText.setText(currentDate + " " + formatWeekday(currentDate));
        api.get("v4/app/csleep/sleepDevice/getDetailData", new HetParamsMerge()
                        .add("deviceId", mDeviceBean.getDeviceId())
                        .add("date", currentDate)
                        .add("queryFlag", "0")
                        .add("paramId", "0")
                        .setPath("/v4/app/csleep/sleepDevice/getDetailData")
                        .sign(true)
                        .timeStamp(true)
                        .accessToken(true)
                        .getParams(),
                MatressDataModel.class, new BaseSubscriber<MatressDataModel>(mContext) {
                    @Override
                    public void success(MatressDataModel matressDataModel) {
                        hideDialog();
                        Log.e("aaaagetHistory", String.valueOf(matressDataModel));
                        // A null model and a failed request both reset the three charts to the
                        // blank defaults and show -- for each average.
                        if (matressDataModel != null) {
                            try {
                                showHistoryData(matressDataModel);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showToast(mContext, "暂无数据！");
                            String[] defaultAxisyValueHeart = {"150", "100", "50", "0"};
                            String[] defaultAxisxValue = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                                    "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                            String[] defaultAxisyValueBreath = {"30", "20", "10", "0"};
                            heartView.setChartData(defaultAxisxValue, defaultAxisyValueHeart, null,
                                    null, null, null, 100, 50, true);
                            turnoverView.setChartData(defaultAxisxValue, defaultAxisyValueBreath, null, null,
                                    null, null, 20, 10, true);
                            breathView.setChartData(defaultAxisxValue, defaultAxisyValueBreath, null, null,
                                    null, null, 20, 10, true);
                            breathText.setText("--");
                            turnoverText.setText("--");
                            heartText.setText("--");
                        }
                    }

                    @Override
                    public void failure(Throwable error) {
                        Log.e("aaaaaagetHistory", error.getMessage());
                        hideDialog();
                        String[] defaultAxisyValueHeart = {"150", "100", "50", "0"};
                        String[] defaultAxisxValue = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                                "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
                        String[] defaultAxisyValueBreath = {"30", "20", "10", "0"};
                        heartView.setChartData(defaultAxisxValue, defaultAxisyValueHeart, null,
                                null, null, null, 100, 50, true);
                        turnoverView.setChartData(defaultAxisxValue, defaultAxisyValueBreath, null, null,
                                null, null, 20, 10, true);
                        breathView.setChartData(defaultAxisxValue, defaultAxisyValueBreath, null, null,
                                null, null, 20, 10, true);
                        breathText.setText("--");
                        turnoverText.setText("--");
                        heartText.setText("--");
                    }
                });
    }

    /**
     * Draws breath, heart and turnover in turn, each only when its list is non-empty. The first
     * and last keys, converted to the user's time zone, set the span that is split into 6 axis
     * points, and each entry becomes an x/y pair.
     */
    private void showHistoryData(MatressDataModel obj) throws ParseException {
        MatressDataModel.SleepDetialEntity breathRate = obj.getBreathRate();
        // Any nested object may be null; the ternaries let a missing metric skip its chart rather
        // than fail.
        List<MatressDataModel.ListHistoryEntity> breathEntityList = breathRate != null ? breathRate.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity breathSleepAnalysisEntity =
                breathRate != null ? breathRate.getSleepAnalysisVO() : null;
        if (breathRate != null && breathEntityList != null && breathEntityList.size() > 0) {

            // With 480 entries, for example, the point arrays hold 480 items and the span runs
            // from entry 0 to entry 479.
            String breathBeginDate = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(0).getKey());
            String breathEndDate = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(breathEntityList.size() - 1).getKey());
            String[] defaultAxisxValue = AxisUtils.getAxisPoints(breathBeginDate, breathEndDate, 6);
            String[] defaultAxisyValue31 = {"30", "20", "10", "0"};
            String[] breathAxisX2 = new String[breathEntityList.size()];
            String[] breathAxisY2 = new String[breathEntityList.size()];
            for (int i = 0; i < breathEntityList.size(); i++) {
                breathAxisX2[i] = TimeUtil.getUserZoneDateTimeString(breathEntityList.get(i).getKey());
                breathAxisY2[i] = breathEntityList.get(i).getValue();
            }
            breathText.setText(breathRate.getAvgValue() + "");
            breathView.setChartValues(defaultAxisxValue, defaultAxisyValue31, breathAxisX2, breathAxisY2,
                    breathBeginDate, breathEndDate, breathSleepAnalysisEntity.getMaxValue(), breathSleepAnalysisEntity.getMinValue());
            // The range label gives min and then max from the analysis object, in counts per
            // minute.
            breathRangeText.setText("正常呼吸率为:"
                    + breathSleepAnalysisEntity.getMinValue() + "-"
                    + breathSleepAnalysisEntity.getMaxValue() + "次/分");
        }

        MatressDataModel.SleepDetialEntity heartRate = obj.getHeartRate();
        List<MatressDataModel.ListHistoryEntity> heartEntityList = heartRate != null ? heartRate.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity heartRateSleepAnalysisEntity =
                heartRate != null ? heartRate.getSleepAnalysisVO() : null;//心率
        if (heartRate != null && heartEntityList != null && heartEntityList.size() > 0) {
            String heartBeginDate = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(0).getKey());
            String heartEndDate = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(heartEntityList.size() - 1).getKey());
            String[] defaultAxisxValue = AxisUtils.getAxisPoints(heartBeginDate, heartEndDate, 6);
            String[] defaultAxisyValue21 = {"150", "100", "50", "0"};
            String[] heartAxisX2 = new String[heartEntityList.size()];
            String[] heartAxisY2 = new String[heartEntityList.size()];
            for (int i = 0; i < heartEntityList.size(); i++) {
                heartAxisX2[i] = TimeUtil.getUserZoneDateTimeString(heartEntityList.get(i).getKey());
                heartAxisY2[i] = heartEntityList.get(i).getValue();
            }
            heartText.setText(heartRate.getAvgValue() + "");
            heartView.setChartValues(defaultAxisxValue, defaultAxisyValue21,
                    heartAxisX2, heartAxisY2, heartBeginDate,
                    heartEndDate, heartRateSleepAnalysisEntity.getMaxValue(),
                    heartRateSleepAnalysisEntity.getMinValue());
            heartRangeText.setText("正常心率为:"
                    + heartRateSleepAnalysisEntity.getMinValue() + "-"
                    + heartRateSleepAnalysisEntity.getMaxValue() + "次/分");
        }

        MatressDataModel.SleepDetialEntity turnOverTimes = obj.getTurnOverTimes();
        List<MatressDataModel.ListHistoryEntity> turnEntityList = turnOverTimes != null ? turnOverTimes.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity turnOverTimesSleepAnalysisEntity =
                turnOverTimes != null ? turnOverTimes.getSleepAnalysisVO() : null;
        // Turnover is drawn with setChartData and a final false, unlike the other two metrics,
        // which use setChartValues.
        if (turnOverTimes != null && turnEntityList != null && turnEntityList.size() > 0) {
            String turnBeginDate = TimeUtil.getUserZoneDateTimeString(turnEntityList.get(0).getKey());
            String turnEndDate = TimeUtil.getUserZoneDateTimeString(turnEntityList.get(turnEntityList.size() - 1).getKey());
            String[] defaultAxisxValue = AxisUtils.getAxisPoints(turnBeginDate, turnEndDate, 6);
            String[] defaultAxisyValue = {"30", "20", "10", "0"};
            String[] turnAxisX2 = new String[turnEntityList.size()];
            String[] turnAxisY2 = new String[turnEntityList.size()];
            for (int i = 0; i < turnEntityList.size(); i++) {
                turnAxisX2[i] = TimeUtil.getUserZoneDateTimeString(turnEntityList.get(i).getKey());
                turnAxisY2[i] = turnEntityList.get(i).getValue();
            }
            turnoverText.setText(turnOverTimes.getAvgValue() + "");
            turnoverView.setChartData(defaultAxisxValue, defaultAxisyValue, turnAxisX2, turnAxisY2,
                    turnBeginDate, turnEndDate, turnOverTimesSleepAnalysisEntity.getMaxValue(),
                    turnOverTimesSleepAnalysisEntity.getMinValue(), false);
        }
        // If any of the three lists had entries, the model is cached and the label switches to the
        // date the server returned; otherwise a toast appears with blank charts and -- averages.
        if ((turnEntityList != null && turnEntityList.size() > 0)
                || (heartEntityList != null && heartEntityList.size() > 0)
                || (breathEntityList != null && breathEntityList.size() > 0)) {
            dayDateText.setText(obj.getDateTime() + " " + formatWeekday(obj.getDateTime()));
            setBleCacheData(mDeviceBean.getDeviceId(), obj);
            // The server's detection duration is shown through formatDuration.
            allTimeText.setText(formatDuration(obj.getDetectionDuration()));

        } else {
            ToastUtil.showToast(mContext, "暂无数据！");
            String[] defaultAxisyValueHeart = {"150", "100", "50", "0"};
            String[] defaultAxisxValue = {"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00",
                    "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00"};
            String[] defaultAxisyValueBreath = {"30", "20", "10", "0"};
            heartView.setChartData(defaultAxisxValue, defaultAxisyValueHeart, null,
                    null, null, null, 100, 50, true);
            turnoverView.setChartData(defaultAxisxValue, defaultAxisyValueBreath, null, null,
                    null, null, 20, 10, true);
            breathView.setChartData(defaultAxisxValue, defaultAxisyValueBreath, null, null,
                    null, null, 20, 10, true);
            breathText.setText("--");
            turnoverText.setText("--");
            heartText.setText("--");
        }
    }

    /**
     * 格式化检测时长
     */
    public String formatDuration(int timeCount) {
        // Divides the count by 60, pads both parts to two digits and appends :00, so 125 gives
        // 02:05:00 and 6000 gives 100:00:00, because the first part has no cap.
        String minStr = "";
        String secondStr = "";
        int minutes = timeCount / 60;
        if (minutes > 9) {
            minStr = String.valueOf(minutes);
        } else {
            minStr = "0" + minutes;
        }

        int secconds = timeCount - (minutes * 60);
        if (secconds > 9) {
            secondStr = String.valueOf(secconds);
        } else {
            secondStr = "0" + secconds;
        }

        return minStr + ":" + secondStr + ":00";
    }

    /**
     * Posts one snapshot as JSON with the phone's time zone and the current UTC time; power
     * outside 0 to 100 is sent as 255, the value fetchRawStatus treats as charging. Both reply
     * handlers are empty, so the result does not change the screen.
     */
    public void uploadRawData(RealTimeDataModel realTimeDataModel, String protocolVersion) {

        JSONObject json = new JSONObject();
        try {
            json.put("timeZone", TimeUtil.getTimeZone());
            json.put("heartRate", realTimeDataModel.getHeartBeat());
            json.put("breathRate", realTimeDataModel.getBreathe());
            json.put("turnOverTimes", realTimeDataModel.getTurnOver());
            json.put("snoreTimes", realTimeDataModel.getSnore());
            json.put("hasAnybody", realTimeDataModel.getIsBed());
            json.put("sleepStatus", realTimeDataModel.getSleepStatus());
            if (realTimeDataModel.getPower() <= 100 && realTimeDataModel.getPower() >= 0) {

                json.put("batteryPower", realTimeDataModel.getPower());
            } else {

                json.put("batteryPower", 255);
            }
            json.put("dataTime", TimeUtil.getCurUtcDateTimeString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If JSON building fails part way, the error is only logged and the fields already added
        // are still sent.
        api.post("v1/device/data/raw/upload", new HetParamsMerge()
                        .add("deviceId", mDeviceBean.getDeviceId())
                        .add("data", json.toString())
                        .add("protocolVersion", protocolVersion)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true).getParams()
                , String.class, new BaseSubscriber<String>(mContext) {
                    @Override
                    public void success(String s) {

                    }

                    @Override
                    public void failure(Throwable error) {

                    }
                });
    }
}
