/*
 * Shows a mattress strap's day report (heart, breath and turnover charts with averages and
 * detection time), its connection state, battery level and in-bed animation, and lets the user
 * step between days or open calendar, real-time, help and device-detail screens. initParams draws
 * empty or cached charts, builds a MattressOperateProxy that reports back through the IBleCallBack
 * methods here, and calls fetchRawData(true). The server answer to that call decides, through
 * syncDevData, whether a box is online (history only) or the strap is synced over Bluetooth. Sync
 * and real-time callbacks reload history with getHistoryData and keep a 5 s real-time poll going
 * through main-looper handler messages, while a separate 5 s heartbeat refreshes server state
 * while Bluetooth is not linked. Boolean fields such as boxConnected, bleLinked, pollingEnabled
 * and syncAllowed, plus the lifecycle flags, are shared by these paths and pick which branch runs;
 * onDestroy clears the handler and closes the proxy.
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
import com.zalrivia.library.basecore.base.DevBaseActivity;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.cache.ZalriViaCache;
import com.zalrivia.library.basecore.config.HttpUrl;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.AxisUtils;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.zalrivia.library.basecore.utils.ReportDateModel;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.ble.android.util.BleUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.BatteryPowerCache;
import com.calsalio.communitybase.BluetoothLogger;
import com.calsalio.communitybase.DevicePopupHelper;
import com.calsalio.communitybase.MattressDataApi;
import com.calsalio.communitybase.OtaUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.ble.BleMultiplierRomsUpgradeModule;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau.Csr1024a06Manager;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.callback.MattressPopListener;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.RealTimeDataModel;
import com.calsalio.mattressdevs.proxy.IBleCallBack;
import com.calsalio.mattressdevs.proxy.MattressOperateProxy;
import com.calsalio.mattressdevs.weiget.CurrencyHeader;
import com.calsalio.mattressdevs.weiget.SleepDataReportView2;
import com.calsalio.mattressdevs.weiget.SpringProgressView;
import com.calsalio.mattressdevs.weiget.SyncProgressView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Implements IBleCallBack and passes itself to MattressOperateProxy, so connection, sync-progress
 * and real-time results from the strap arrive in the bleXxx, syncXxx and realTimeXxx methods
 * below.
 */
public class Mattress3AActivity extends DevBaseActivity implements IBleCallBack {

    /**
     * Bed byte (data[8]) of the previous real-time frame; realTimeSuc compares it with the new
     * byte so the enter and leave animations play only on a 0 to 2 or 2 to 0 change, not on every
     * frame.
     */
    private byte                 lastBedState = 0;
    private SleepDataReportView2 breathView;
    private SleepDataReportView2 heartView;
    private SleepDataReportView2 turnoverView;
    private SpringProgressView   powerView;
    private Button               realTimeBtn;
    private TextView             allTimeTv;
    private TextView             heartTv;
    private TextView             breathTv;
    private TextView             turnoverTv;
    private TextView             nameTv;
    private TextView             powerTv;
    private TextView             stateTv;
    private SmartRefreshLayout   refreshLayout;
    private TextView             dayDate;
    private ImageView            backIcon;
    private ImageView            nextIcon;
    private LinearLayout         havaDataLayout;
    private SimpleDraweeView     brandLogo;
    private LinearLayout         stateLayout;
    private LinearLayout         refreshStateLayout;
    private MattressOperateProxy deviceProxy;
    private TextView             poweringTv;
    private LinearLayout         powerLayout;
    private TextView             heartRangeTv;
    private TextView             breathRangeTv;
    private String               selectedDate;
    private ImageView            syncIcon;
    private TextView             syncTv;
    private TextView             hintTv;
    private ImageView            powerIcon;
    private SyncProgressView     syncProgressView;
    private RelativeLayout       hintLayout;
    private ImageView            userIcon;
    private LottieAnimationView  realDataAnim0;
    private LottieAnimationView  realDataAnim1;
    private LottieAnimationView  realDataAnim2;
    private LottieAnimationView  realDataAnim3;
    private RelativeLayout       realTimeLayout;
    private ImageView            deviceIcon;
    /**
     * One model reused for every frame: realTimeSuc overwrites its fields, resetRealTimeData
     * zeroes them, and the same object is uploaded and handed to the real-time screen.
     */
    private RealTimeDataModel    realTimeData = new RealTimeDataModel();
    /**
     * Page argument for the history request; choosing a date from the calendar sets it back to 0.
     */
    private int             pageIndex      = 0;
    /**
     * Bound to the main looper so the poll, heartbeat, power and refresh messages run on the UI
     * thread where the views are changed; onDestroy sets this field to null, which is why
     * callbacks check it first.
     */
    private Handler         handler        = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Message 0 is sent by realTimeSuc after a frame is stored; the other three kinds are
            // the named constants below.
            switch (msg.what) {
                case MSG_FINISH_REFRESH:
                    refreshLayout.finishRefresh();
                    break;
                case MSG_REALTIME_POLL:
                    getRealTimeData();
                    BluetoothLogger.logInfo("handler 循环获取实时数据 getRaw");
                    break;
                case 0:
                    BluetoothLogger.logInfo("handler 修改电量信息 power= " + realTimeData.getPower());

                    // The power value here is the unsigned frame byte, 0..255; 255 switches the
                    // bar to its startCharging state through resetPowerView.
                    if (realTimeData.getPower() == 255) {
                        resetPowerView();
                    } else if (realTimeData.getPower() > 100 && realTimeData.getPower() <= 228) {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerIcon.setVisibility(View.VISIBLE);

                        updatePowerDisplay();
                    } else {
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerIcon.setVisibility(View.GONE);
                        updatePowerDisplay();
                    }

                    break;
                // Re-arms itself before doing anything, so once onStart posts it the heartbeat
                // repeats every 5 s until onDestroy removes all messages, even while paused.
                case MSG_HEARTBEAT:
                    handler.removeMessages(MSG_HEARTBEAT);
                    handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 5000);
                    // While Bluetooth is not linked and the screen is in front, the server's raw
                    // state is polled every 5 s without starting a sync (startSync false).
                    if (!bleLinked && foreground) {
                        fetchRawData(false);
                        BluetoothLogger.logInfo("未连接蓝牙 handler 调用获取带子绑定设备 getRaw");
                    }
                    break;
            }

        }
    };
    /**
     * True when the server reports the strap online through a box (online 1 or 3). While true,
     * Bluetooth state texts and hints are left alone and getRealTimeData does not query the strap.
     */
    private boolean              boxConnected = false;
    /**
     * Gate for pull-to-refresh syncing: the refresh listener clears it, and syncSuc and syncFial
     * set it back.
     */
    private boolean              syncAllowed  = true;
    /**
     * When false, realTimeSuc and realTimeFial stop re-arming the 5 s real-time poll; it is
     * cleared while the real-time or device-detail screen is open and on destroy.
     */
    private boolean              pollingEnabled = true;
    /**
     * Set once the detail screen reports an unbind, so its result callback no longer restarts
     * polling on a screen that is finishing.
     */
    private boolean              unbound = false;
    /**
     * Set in onDestroy before the proxy is closed there, so bleRelease does not close it a second
     * time.
     */
    private boolean              released = false;
    /**
     * True from bleConnected until the next bleConnecting or bleDisConnect; checked by the
     * heartbeat and by the hint choice in updatePowerDisplay.
     */
    private boolean              bleLinked = false;
    /**
     * Gates the heartbeat's server fetch; true after onStart and onResume, false after onPause and
     * onDestroy.
     */
    private boolean              foreground = false;
    /**
     * Checked in syncDevData so history and real-time loads are skipped once the activity is
     * destroyed.
     */
    private boolean  destroyed = false;
    /**
     * Gates toasts in showToastIfVisible; set the same way as foreground in onStart, onResume and
     * onPause.
     */
    private boolean   visible = true;
    //刷新消息
    private static final int   MSG_FINISH_REFRESH = 0x03E9;
    private static final int   TIMEOUT_MS = 120000;
    /**
     * Each delivery calls getRealTimeData. Every place that schedules it removes pending copies
     * first, so at most one poll is queued at a time.
     */
    private static final int   MSG_REALTIME_POLL = 0x888;

    /**
     * Compared with the running app's package name: when equal, the title menu opens a popup with
     * sleep-data and device-detail entries; otherwise it goes straight to device detail.
     */
    private              String targetPackage            = "com.calsalio.c_sleep";
    /**
     * Previous hasAnybody value from the server in the online 3 case, used like lastBedState to
     * play the enter or leave animation only on a change.
     */
    private              int             lastHasAnybody = 0;

    /**
     * Set when syncDevData itself turned Bluetooth on. The ble_available listener then skips its
     * own fetchRawData(true) once and clears the flag, so one Bluetooth opening does not start two
     * syncs.
     */
    private boolean firstBleConnection = false;
    private static final int   MSG_HEARTBEAT = 8888;


    /**
     * Chooses how data is loaded, in this order: a shared device (share 1) loads history only;
     * Bluetooth off with share 2 and no box asks to turn Bluetooth on and retries; a box loads
     * history; when no sync is forced and one already ran today, history plus one real-time
     * request; otherwise a Bluetooth history sync. For example, fetchRawData seeing online 1 calls
     * syncDevData(false, true), which takes the box branch.
     */
    private void syncDevData(boolean isSyncAllow, boolean isLocalNet) {
        Log.e("syncDevData", "syncDevData");
        // Without a device there is no id for any request, so nothing is loaded.
        if (mDeviceBean == null) {
            Log.e("Mattress3AActivity", "syncData----mDeviceModel null");
            return;
        }
        if (1 == mDeviceBean.getShare()) {
            BluetoothLogger.logInfo("分享设备，获取历史曲线");
            showToastIfVisible("分享设备,不支持连接!");
            getHistoryData();
        } else if (Ble.helper().isClose() && "2".equals((mDeviceBean.getShare() + "")) && !isLocalNet) {
            BleUtils.openBluetooth(mContext, new BleUtils.IBleOpenListener() {
                @Override
                public void onSuc() {
                    // Set before the retry so the ble_available event for this same opening does
                    // not start a second fetch and sync.
                    firstBleConnection = true;
                    BluetoothLogger.logInfo("==蓝牙打开了==syncDevData打开==mIsFirstConnectedBle = " + firstBleConnection);
                    // The retry finds Bluetooth open, so this branch is not taken again and the
                    // sync decision is made normally.
                    syncDevData(isSyncAllow, isLocalNet);
                    // Shows the not-connected hint until bleConnected hides it.
                    showHintType(2);
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.e("onFail", "onFail");
                    BluetoothLogger.logInfo("打开蓝牙失败，获取历史曲线");
                    // When Bluetooth cannot be turned on, the server history is still shown.
                    getHistoryData();
                }
            });
        } else if (isLocalNet) {

            if (!destroyed){
                BluetoothLogger.logInfo("已连接盒子设备，获取历史曲线");
                getHistoryData();

          }


        } else if (!isSyncAllow && TimeUtil.getTodayday()
                .equals(ZalriViaCache.getIntance().getValue("mattress_sync_time" + mDeviceBean.getDeviceId(), ""))) {
            if (!destroyed) {
                BluetoothLogger.logInfo("这个获取实时数据什么时候调用");
                getHistoryData();
                getRealTimeData();
            }
        } else {
            // Shows the progress bar before the sync starts; the proxy then reports through
            // syncProgress, syncSuc or syncFial.
            syncing();
            BluetoothLogger.logInfo("syncDevData 获取设备历史曲线");
            deviceProxy.syncHistory();
        }
    }

    @Override
    protected void attachWidget() {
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
        dayDate = findViewById(R.id.day_date);
        backIcon = findViewById(R.id.icon_back);
        nextIcon = findViewById(R.id.icon_next);
        havaDataLayout = findViewById(R.id.hava_data_layout);
        brandLogo = findViewById(R.id.iv_matress_logo);
        stateLayout = findViewById(R.id.state_llyt);
        refreshStateLayout = findViewById(R.id.refresh_state_layout);
        poweringTv = findViewById(R.id.powering_tv);
        powerLayout = findViewById(R.id.power_layout);
        heartRangeTv = findViewById(R.id.heart_range_tv);
        breathRangeTv = findViewById(R.id.breath_range_tv);
        syncIcon = findViewById(R.id.sync_iv);
        syncTv = findViewById(R.id.sync_tv);
        hintTv = findViewById(R.id.hint_tv);
        powerIcon = findViewById(R.id.power_iv);
        syncProgressView = findViewById(R.id.syncprogressview);
        hintLayout = findViewById(R.id.hint_layout);
        userIcon = findViewById(R.id.user_iv);
        realDataAnim0 = findViewById(R.id.lottieRealDataView0);
        realDataAnim1 = findViewById(R.id.lottieRealDataView1);
        realDataAnim2 = findViewById(R.id.lottieRealDataView2);
        realDataAnim3 = findViewById(R.id.lottieRealDataView3);
        realTimeLayout = findViewById(R.id.rl_real_time_btn);
        deviceIcon = findViewById(R.id.device_icon);

        initRefreshLayout();

        dayDate.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        realTimeBtn.setOnClickListener(this);
        hintLayout.setOnClickListener(this);
        realTimeLayout.setOnClickListener(this);
    }

    @Override
    public void blePowerChange(final boolean isCharge, int value) {

    }

    @Override
    public void bleConnected() {
        bleLinked = true;
        showHintType(0);
        if (!boxConnected) {
            Log.e("bleM connect state ", "onConnected");
            stateTv.setTextColor(Color.parseColor("#13d3e0"));
            stateTv.setText("已连接手机");
        }
    }

    @Override
    public void bleConnecting() {
        bleLinked = false;
        if (!boxConnected) {
            Log.e("bleM connect state", "onConnecting");
            stateTv.setTextColor(Color.parseColor("#967cc0"));
            stateTv.setText("连接中");
            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor("#968CAC"));
        }
        showHintType(2);

    }

    @Override
    public void bleDisConnect() {
        bleLinked = false;
        Log.e("ble connect state1", "bleDisConnect");
        if (!boxConnected) {
            Log.e("bleM connect state", "onDisConnect");
            stateTv.setTextColor(Color.RED);
            stateTv.setText("未连接");
            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor("#968CAC"));
        }
        showHintType(2);

    }

    @Override
    public void bleRelease() {
        Log.e("ble connect state", "bleRelease");
        if (!released) {
            if (deviceProxy != null) {
                deviceProxy.close();
            }
        }
    }

    @Override
    public void syncFial() {
        Log.e("ssss", "syncFial");
        syncAllowed = true;
        getHistoryData();
        syncIcon.setVisibility(View.VISIBLE);
        syncIcon.setBackgroundResource(R.drawable.syncfail);
        syncTv.setText("同步数据超时");
        showToastIfVisible("尝试先压着带子，唤醒设备后再刷新同步数据");
        syncProgressView.setCurrentCount(0);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothLogger.logInfo("获取历史数据失败，开始获取实时数据并发送");
                    getRealTimeData();
                    refreshStateLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    public void syncSuc(byte[] data) {
        Log.e("ssss", "syncSuc");
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHistoryData();

            }
            }, 5000);
        }

        ZalriViaCache.getIntance().setValue("mattress_sync_time" + mDeviceBean.getDeviceId(), TimeUtil.getTodayday());
        syncAllowed = true;
        syncIcon.setVisibility(View.VISIBLE);
        syncIcon.setBackgroundResource(R.drawable.syncsuc);
        syncTv.setText("同步成功，若未更新请刷新试试看哦");
        syncProgressView.setCurrentCount(0);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothLogger.logInfo("获取历史数据成功，开始获取实时数据并发送");
                    getRealTimeData();
                    refreshStateLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    public void syncing() {
        syncIcon.setVisibility(View.GONE);
        syncTv.setText("同步数据中...");
        syncProgressView.setCurrentCount(0);
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void syncProgress(int progress) {
        syncIcon.setVisibility(View.GONE);
        syncTv.setText("同步数据 " + progress + "%");
        syncProgressView.setCurrentCount(progress);
        refreshStateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void realTimeFial() {

        if (!boxConnected && pollingEnabled) {
            BluetoothLogger.logInfo("获取实时数据数据失败，开始5s轮询");

            handler.removeMessages(MSG_REALTIME_POLL);
            handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
        }
    }

    @Override
    public void realTimeSuc(byte[] data) {
        stateTv.setTextColor(Color.parseColor("#13d3e0"));
        stateTv.setText("已连接手机");
        if (!boxConnected && pollingEnabled) {

            if (handler != null) {
                handler.removeMessages(MSG_REALTIME_POLL);
                handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
                BluetoothLogger.logInfo("获取实时数据数据成功，开始5s轮询");
            }
        }
        // The highest index read is 11, but the length test requires 13 bytes.
        if (data != null && data.length >= 13) {
            realTimeData.setHeartBeat(data[6]);
            realTimeData.setBreathe(data[7]);
            realTimeData.setIsBed(data[8]);
            Logc.info("bed", data[8] + "");
            // Sleep status is bit 0 of the bed byte; for example a bed byte of 3 gives 1, and 2
            // gives 0.
            byte sleepStatus = (byte) (data[8] & 0x01);
            realTimeData.setSleepStatus(sleepStatus);
            realTimeData.setTurnOver(data[9]);
            // The mask reads the power byte as unsigned; for example a signed byte of -56 becomes
            // 200.
            realTimeData.setPower(data[10] & 0xFF);
            realTimeData.setErrorCode(data[11]);
            // Only 1..228 is cached; a 0 or 229..255 leaves the previous cached power in place.
            if (realTimeData.getPower() > 0 && realTimeData.getPower() <= 228) {
                BatteryPowerCache.saveBatteryPower(mDeviceBean.getDeviceId(), realTimeData.getPower() + "");
            }

            // Entering (0 to 2) plays animation 1, whose end listener moves on to animation 2;
            // leaving (2 to 0) plays animation 3, which ends back on animation 0. Any other bed
            // value, such as 1, only updates lastBedState, so 0, 1, 2 plays nothing.
            if (data[8] == 2) {
                if (lastBedState == 0) {
                    realDataAnim1.playAnimation();
                    realDataAnim0.setVisibility(View.GONE);
                    realDataAnim1.setVisibility(View.VISIBLE);
                    realDataAnim2.setVisibility(View.GONE);
                    realDataAnim3.setVisibility(View.GONE);
                }
            } else if (data[8] == 0) {
                if (lastBedState == 2) {

                    realDataAnim3.playAnimation();
                    realDataAnim0.setVisibility(View.GONE);
                    realDataAnim1.setVisibility(View.GONE);
                    realDataAnim2.setVisibility(View.GONE);
                    realDataAnim3.setVisibility(View.VISIBLE);
                }
            }
            lastBedState = data[8];

            if (handler != null) {
                // Message 0 redraws the battery views on the handler from the value just stored.
                handler.sendEmptyMessage(0);
                BluetoothLogger.logInfo("获取实时数据数据成功，修改电量信息");

            }
            // Real-time frames are uploaded with an empty content string.
            uploadRealTimeData(realTimeData, "");
            BluetoothLogger.logInfo("获取实时数据数据成功，上传实时数据");

        } else {
            resetRealTimeData();
        }

    }

    @Override
    public void syncServerFailed() {

    }

    /**
     * 获取缓存的数据
     *
     * @param mac 设备id
     */
    public Object getBleCacheData(String mac) {
        String key = (UserInfoManager.getInstance().getCurrentUser() == null
                ? ("User__dev_" + mac + "_Data")
                : ("User__dev_" + mac + "_Data") + UserInfoManager.getInstance()
                .getCurrentUser()
                .getUserId());
        return ACache.get(BaseCore.helper().appContext()).getAsObject(key);
    }

    /**
     * Uses the same key as getBleCacheData, so what fillHistoryData stores here is what
     * loadInitialData reads on the next open.
     */
    public void setBleCacheData(String mac, Serializable serializable) {
        String key = (UserInfoManager.getInstance().getCurrentUser() == null
                ? ("User__dev_" + mac + "_Data")
                : ("User__dev_" + mac + "_Data") + UserInfoManager.getInstance()
                .getCurrentUser()
                .getUserId());
        ACache.get(BaseCore.helper().appContext()).put(key, serializable);
    }

    /**
     * 获取历史数据
     */
    public void getHistoryData() {
        BluetoothLogger.logInfo("获取带子图表数据");
        dayDate.setText(selectedDate + " " + getWeekday(selectedDate));
        MattressDataApi.getHistory(mDeviceBean.getDeviceId(), selectedDate, pageIndex, 0,
                new BaseSubscriber<MatressDataModel>(mContext) {
                    @Override
                    public void success(MatressDataModel matressDataModel) {
                        hideDialog();
                        Log.e("aaaagetHistory", String.valueOf(matressDataModel));
                        if (matressDataModel != null) {
                            try {
                                fillHistoryData(matressDataModel);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastIfVisible("暂无数据！");
                            // Same empty charts and "--" averages as loadInitialData draws, so a
                            // day without data clears any chart left from the previous day.
                            String[] axisHor = new String[]{"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00",};
                            String[] heartRightAxis = new String[]{"150", "100", "50", "0",};
                            String[] rightAxis = new String[]{"30", "20", "10", "0",};
                            heartView.setChartData(axisHor, heartRightAxis, null, null, null, null, 100, 50, true);
                            turnoverView.setChartData(axisHor, rightAxis, null, null, null, null, 20, 10, true);
                            breathView.setChartData(axisHor, rightAxis, null, null, null, null, 20, 10, true);

                            breathTv.setText("--");
                            turnoverTv.setText("--");
                            heartTv.setText("--");
                        }
                    }

                    @Override
                    public void failure(Throwable e) {
                        Log.e("aaaaaagetHistory", String.valueOf(e.getMessage()));
                        hideDialog();
                        String[] axisHor = new String[]{"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00",};
                        String[] heartRightAxis = new String[]{"150", "100", "50", "0",};
                        String[] rightAxis = new String[]{"30", "20", "10", "0",};
                        heartView.setChartData(axisHor, heartRightAxis, null, null, null, null, 100, 50, true);
                        turnoverView.setChartData(axisHor, rightAxis, null, null, null, null, 20, 10, true);
                        breathView.setChartData(axisHor, rightAxis, null, null, null, null, 20, 10, true);
                        breathTv.setText("--");
                        turnoverTv.setText("--");
                        heartTv.setText("--");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mattress_layout;
    }

    /**
     * The strap is queried only when a proxy exists, no box is connected and Bluetooth is on; its
     * answer comes back in realTimeSuc or realTimeFial. With a box, or without a proxy, it just
     * re-arms itself every 5 s. With Bluetooth off and no box, nothing is scheduled, so polling
     * stops until another path re-arms it.
     */
    public void getRealTimeData() {
        if (deviceProxy != null && !boxConnected) {
            if (!Ble.helper().isClose()) {
                BluetoothLogger.logInfo("getRealTimeData 获取带子实时数据");
                deviceProxy.syncRealTime();
            }
        } else {
            handler.removeMessages(MSG_REALTIME_POLL);
            handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL, 5000);
        }
    }

    @Override
    protected void initParams() {

        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        if (mDeviceBean != null) {
            mCustomTitle.setTilte(mDeviceBean.getDeviceName());
            mCustomTitle.setBackgroundColor(Color.parseColor("#ffffff"));
            mCustomTitle.setTitleSizeAndColor(18, Color.parseColor("#2B2041"));
            mCustomTitle.setRightImage(R.drawable.iv_more_wifi, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = BaseCore.helper().appContext().getPackageName();
                    Logc.print("========>packageName======>" + packageName);
                    if (targetPackage.equals(packageName)) {
                        // 点击设置按钮，弹窗
                        DevicePopupHelper.show(Mattress3AActivity.this, mCustomTitle.getRightIv(),
                                new MattressPopListener() {
                                    @Override
                                    public void onSleepDataClick() {
                                        openSleepDataActivity();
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
            mCustomTitle.setBack(R.drawable.mattress_dev_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            loadBrandIcon();
            Log.e("hhhhhhhhh", "  " + TimeUtil.getCurHour());
            // From 12:00 on the report shows today; before noon it shows yesterday, for example at
            // 09:00 the previous day.
            if (TimeUtil.getCurHour() >= 12) {

                selectedDate = TimeUtil.getTodayday();
            } else {
                selectedDate = TimeUtil.getYesterday();
            }

            // Built before loadInitialData and fetchRawData, because the sync paths they can start
            // use deviceProxy.
            deviceProxy = new MattressOperateProxy(this, mDeviceBean, this);

            dayDate.setText(selectedDate + " " + getWeekday(selectedDate));
            loadInitialData();
            nameTv.setText(mDeviceBean.getDeviceName());

            // Animation 0 plays first; the two listeners below chain animation 1 into 2 and
            // animation 3 back into 0, so realTimeSuc and fetchRawData only have to start 1 or 3.
            realDataAnim0.playAnimation();
            realDataAnim1.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    realDataAnim0.setVisibility(View.GONE);
                    realDataAnim1.setVisibility(View.GONE);
                    realDataAnim2.setVisibility(View.VISIBLE);
                    realDataAnim3.setVisibility(View.GONE);
                    realDataAnim2.playAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            realDataAnim3.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    realDataAnim0.setVisibility(View.VISIBLE);
                    realDataAnim1.setVisibility(View.GONE);
                    realDataAnim2.setVisibility(View.GONE);
                    realDataAnim3.setVisibility(View.GONE);
                    realDataAnim0.playAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // The first raw-data fetch decides whether a box or Bluetooth is used and starts the
            // matching sync (startSync true).
            fetchRawData(true);
            if (1 == mDeviceBean.getShare()) {
                stateLayout.setVisibility(View.INVISIBLE);
            }
            // Event 1 means Bluetooth was turned on: unless syncDevData opened it
            // (firstBleConnection), a new fetch and sync starts. The flag is cleared either way.
            // Event 0 is only logged, and onDestroy unregisters this listener.
            RxManage.getInstance()
                    .register("ble_available", new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            int code = (int) o;
                            switch (code) {
                                case 1:
                                    BluetoothLogger.logInfo("==蓝牙打开了==注册监听 mIsFirstConnectedBle = " + firstBleConnection);
                                    if (!firstBleConnection) {
                                        fetchRawData(true);

                                    }
                                    firstBleConnection = false;
                                    break;
                                case 0:
                                    BluetoothLogger.logInfo("==蓝牙断开了==注册监听");
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            if (resultCode == 1) {
                if (data != null) {
                    String datestr = (String) data.getExtras().get("date");
                    // A negative comparison is treated as a future date: the no_future_time toast
                    // appears and selectedDate is left unchanged.
                    if (ReportDateModel.getComparedDateStringCN(datestr, "yyyy-MM-dd") < 0) {
                        showToastIfVisible(getResources().getString(R.string.no_future_time));
                        return;
                    }
                    selectedDate = datestr;
                    pageIndex = 0;
                    showDialog();
                    getHistoryData();
                    Log.e("date = ", datestr);
                }
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The real-time screen returns its view of the box connection, defaulting to the
            // current value; polling is then resumed with a single request after 5 s.
            boxConnected = data.getBooleanExtra("isConnectBox",boxConnected);
            pollingEnabled = true;
            if(handler!=null){
                  handler.removeMessages(MSG_REALTIME_POLL);
                  handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL,5000);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.day_date) {
            Intent intent = new Intent(mContext, MattressCalendarActivity.class);
            intent.putExtra("time", dayDate.getText().toString().trim());
            intent.putExtra("deviceId", mDeviceBean.getDeviceId());
            intent.putExtra("url", "v1/app/csleep/mattress/getMonthDateList");
            startActivityForResult(intent, 111);
        } else if (v.getId() == R.id.icon_back) {

            // The label still carries the weekday suffix written by getHistoryData or
            // fillHistoryData; the new date becomes selectedDate and getHistoryData relabels the
            // bar. pageIndex is not reset on this path.
            String lastDate = ReportDateModel.lastDate(10, dayDate.getText()
                    .toString()
                    .trim());

            selectedDate = lastDate;
            showDialog();
            getHistoryData();

        } else if (v.getId() == R.id.icon_next) {

            String nextDate = ReportDateModel.nextDate(10, dayDate.getText()
                    .toString()
                    .trim());

            // A next date whose start compares negative against today is refused, so the arrow
            // cannot move past today.
            long longdata = ReportDateModel.getComparedDateStringCN(ReportDateModel.getReportDateModel(10,
                    nextDate)
                    .getStartDateString(), "yyyy-MM-dd");

            if (longdata < 0) {
                showToastIfVisible(getResources().getString(R.string.no_future_time));
                return;
            } else {
                selectedDate = nextDate;

                showDialog();
                getHistoryData();
            }
        } else if (v.getId() == R.id.real_time_btn || v.getId() == R.id.rl_real_time_btn) {
            // Polling stops while the real-time screen runs; it receives the current frame model,
            // the device and both connection flags, and its result (request 1002) resumes polling.
            pollingEnabled = false;
            Intent intent = new Intent(mContext, Mattress3ARealTimeActivity.class);
            intent.putExtra("mattress_realtime", realTimeData);
            intent.putExtra("dev_details", mDeviceBean);
            intent.putExtra("isConnectBox",boxConnected);
            intent.putExtra("isConnectBle",bleLinked);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.hint_layout) {

            // Same help page URL as the one added to the device-detail screen by addHelpColumn.
            String url = HttpUrl.H5_SERVER_HOST +

                    "/wifiSetting/open-app/page/bindDevice/bannerShow.html?bindType=1&productId=" +
                    mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
            UserHelpActivity.start(mContext, url);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        RxManage.getInstance().unregister("ble_available");
        pollingEnabled = false;
        released = true;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        foreground = false;
        destroyed = true;
        if (deviceProxy != null) {
            deviceProxy.close();
        }

        super.onDestroy();
    }


    /**
     * Loads the brand logo through Fresco; a failed load, or a final image with no image info,
     * hides the logo view instead of leaving it empty.
     */
    private void loadBrandIcon() {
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
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {

                if (imageInfo == null) {
                    brandLogo.setVisibility(View.GONE);
                    return;
                }
                Log.e("onFinalImageSet", "onFinalImageSet");
            }
        };

        Uri uri = Uri.parse(getBrandIconUrl());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(uri).build();
        brandLogo.setController(controller);
    }

    /**
     * Zeroes every field, including snore, which realTimeSuc never sets, so a short frame leaves
     * no old values in the model.
     */
    private void resetRealTimeData() {
        realTimeData.setHeartBeat((byte) 0);
        realTimeData.setBreathe((byte) 0);
        realTimeData.setSnore((byte) 0);
        realTimeData.setTurnOver((byte) 0);
        realTimeData.setPower(0);
        realTimeData.setIsBed((byte) 0);
        realTimeData.setSleepStatus((byte) 0);
        realTimeData.setErrorCode((byte) 0);
    }

    /**
     * Draws from the per-device cached power, not from realTimeData. A value of 0 or below shows
     * the no-power text. Values 128..228 have 128 subtracted and count as charging: 178 shows 50%
     * charging, while 90 shows 90% not charging.
     */
    private void updatePowerDisplay() {
        int mPower = BatteryPowerCache.getBatteryPower(mDeviceBean.getDeviceId());
        if (mPower <= 0) {

            powerLayout.setVisibility(View.GONE);
            poweringTv.setVisibility(View.VISIBLE);
            poweringTv.setText("未获取到电量");
            poweringTv.setTextColor(Color.parseColor("#968CAC"));
            return;
        }
        boolean isCharge = false;
        if (mPower >= 128 && mPower <= 228) {
            mPower = mPower - 128;
            isCharge = true;
        } else {
            isCharge = false;
        }
        // The low-battery dialog appears at most once per day per device, because today's date is
        // stored before it is shown and compared on later calls.
        if (mPower <= 10 && !TimeUtil.getTodayday().equalsIgnoreCase(BatteryPowerCache.getLowPowerRemindDate(
                mDeviceBean.getDeviceId()))) {
            BatteryPowerCache.saveLowPowerRemindDate(mDeviceBean.getDeviceId(), TimeUtil.getTodayday());
            PromptDialog.showDailog(mContext, "警告", "电池电量低，请及时充电！", "", "确定", true, false, null, "#333333", null,
                    null);
        }
        Log.e("setpower", "setpower = " + mPower);
        // Hint priority: low battery (20% or less) first, even with a box; then Bluetooth off,
        // then not linked, both only without a box; otherwise the bar is hidden.
        if (mPower <= 20) {
            showHintType(3);
        } else if (Ble.helper().isClose() && !boxConnected) {
            showHintType(1);
        } else if (!bleLinked && !boxConnected) {
            showHintType(2);
        } else {
            showHintType(0);
        }
        if (mPower > 20) {
            powerTv.setTextColor(Color.parseColor("#699BF9"));
        } else {
            powerTv.setTextColor(Color.RED);
        }
        powerTv.setText(mPower + "%");
        powerTv.setVisibility(View.VISIBLE);
        powerView.updateProgress(mPower, isCharge);
    }

    /**
     * Used for the power value 255: hides the percentage, icon and no-power text and runs the
     * power view's startCharging state instead of a number.
     */
    private void resetPowerView() {
        powerLayout.setVisibility(View.VISIBLE);
        powerTv.setVisibility(View.GONE);
        powerIcon.setVisibility(View.GONE);
        poweringTv.setVisibility(View.GONE);
        powerView.startCharging();
    }

    /**
     * The icon path is built from the device brand id with a fixed resolution segment.
     */
    private String getBrandIconUrl() {
        String url = "https://dp.example/v1/device/icon/brand/" + mDeviceBean.getDeviceBrandId() + "/android" +
                "/1280x720/1.png";
        Log.e("url ", url);
        return url;
    }

    /**
     * Pull-to-refresh: with Bluetooth on and syncAllowed, it clears the flag, stops the real-time
     * poll and forces a sync; otherwise it reloads history. With a box, that forced sync only
     * reloads history and no sync callback restores syncAllowed, so later refreshes take the
     * history-only branch. With Bluetooth off, only one refresh loads history until a sync
     * callback sets the flag again. The header is closed 300 ms later in every case.
     */
    private void initRefreshLayout() {
        refreshLayout.setRefreshHeader(new CurrencyHeader(mContext));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!Ble.helper().isClose()) {
                    Log.e("sssss", syncAllowed + "");
                    if (syncAllowed) {
                        BluetoothLogger.logInfo("下拉刷新获取带子历史数据");
                        syncAllowed = false;
                        handler.removeMessages(MSG_REALTIME_POLL);

                        syncDevData(true, boxConnected);
                    } else {
                        BluetoothLogger.logInfo("下拉刷新获取带子图表数据");
                        getHistoryData();
                    }
                    handler.removeMessages(MSG_FINISH_REFRESH);
                } else {
                    if (syncAllowed) {
                        BluetoothLogger.logInfo("蓝牙没有打开 下拉刷新获取带子图表数据");
                        syncAllowed = false;
                        getHistoryData();
                    }
                }
                handler.sendEmptyMessageDelayed(MSG_FINISH_REFRESH, 300);
            }
        });
    }

    /**
     * The activity class is looked up by name at run time; if the app does not contain it, the
     * exception is printed and nothing opens.
     */
    private void openSleepDataActivity() {
        try {
            Class sleepDataClass = Class.forName("com.calsalio.c_sleep.report.activity.SleepDataActivity");
            Intent intent = new Intent(this, sleepDataClass);
            intent.putExtra("relateDeviceIds", mDeviceBean.getDeviceId());
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Pauses real-time polling and adds the help entry before launching the device-detail SDK. It
     * also registers an upgrade module for this device's module id, with MCU handled by a
     * resumable OtaUpgradeManager and OTHER by Csr1024a06Manager. An unbind event opens the app's
     * unbind action and finishes this screen.
     */
    private void openDeviceDetail() {
        pollingEnabled = false;
        addHelpColumn();
        DeviceDetailSdkManager.getInstance().setDetailEvent(new IDetailUnBindEvent() {
            @Override
            public void onEvent(Object props) {
                unbound = true;
                Intent intent = new Intent(BaseCore.helper().getUnBindAction());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Mattress3AActivity.this.finish();
            }
        });
        BleMultiplierRomsUpgradeModule multiplierRomsUpgradeModule = new BleMultiplierRomsUpgradeModule();
        OtaUpgradeManager otaUpgradeManager = new OtaUpgradeManager();
        otaUpgradeManager.setResumeEnabled(true);
        multiplierRomsUpgradeModule.registerUpgradeModel(OtaType.MCU, otaUpgradeManager);
        multiplierRomsUpgradeModule.registerUpgradeModel(OtaType.OTHER, new Csr1024a06Manager());
        DeviceUpgradeManager.getInstance()
                .register(mDeviceBean.getModuleId(), multiplierRomsUpgradeModule);
        DeviceDetailSdkManager.getInstance().launch(mContext, mDeviceBean, new IDetailCallback<DeviceBean>() {
            @Override
            public void onResult(DeviceBean result) {
                // After the detail screen returns, polling resumes only if the device was not
                // unbound, and a renamed device updates both the title and the name label.
                if (!unbound) {
                    pollingEnabled = true;
                    if(handler!=null){
                         handler.removeMessages(MSG_REALTIME_POLL);
                         handler.sendEmptyMessageDelayed(MSG_REALTIME_POLL,5000);
                    }
                    if (result != null && result.getDeviceName() != null) {
                        mCustomTitle.setTitle(result.getDeviceName());
                        nameTv.setText(result.getDeviceName());
                    }
                }
            }
        });

    }

    /**
     * Empty charts are drawn first so the screen has axes before any request returns; a report
     * cached for this device, if any, then replaces them.
     */
    private void loadInitialData() {
        String[] axisHor = new String[]{"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00",};
        String[] heartRightAxis = new String[]{"150", "100", "50", "0",};
        String[] rightAxis = new String[]{"30", "20", "10", "0",};
        heartView.setChartData(axisHor, heartRightAxis, null, null, null, null, 100, 50, true);
        turnoverView.setChartData(axisHor, rightAxis, null, null, null, null, 20, 10, true);
        breathView.setChartData(axisHor, rightAxis, null, null, null, null, 20, 10, true);
        if (mDeviceBean == null || mDeviceBean.getDeviceId() == null) {
            showToastIfVisible(getResources().getString(R.string.local_data_empty));
        } else {
            MatressDataModel assetMatressDataModel = (MatressDataModel) getBleCacheData(mDeviceBean.getDeviceId());
            if (assetMatressDataModel != null) {
                try {
                    fillHistoryData(assetMatressDataModel);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The help entry is added as the first column of the device-detail screen and opens the same
     * help page as the hint bar.
     */
    private void addHelpColumn() {
        DetailColumn helpItem = new DetailColumn();
        helpItem.setColumnName("使用帮助");
        helpItem.setColumnArrowResId(R.drawable.device_item_arrow);
        helpItem.setProductId(mDeviceBean.getProductId());
        helpItem.setColumnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = HttpUrl.H5_SERVER_HOST +
                        "/wifiSetting/open-app/page/bindDevice/bannerShow.html?bindType=1&productId=" +
                        mDeviceBean.getProductId() + "&appId=YOUR_APP_ID";
                UserHelpActivity.start(mContext, url); }
        });
        DeviceDetailSdkManager.getInstance().addFirstColumn(helpItem);
    }

    /**
     * A date that cannot be parsed leaves parsedDate null, and formatting null throws, so callers must
     * pass yyyy-MM-dd.
     */
    private static String getWeekday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedDate =null;
        try {
             parsedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // No locale is given, so the full weekday name comes out in the device's default language.
        SimpleDateFormat week = new SimpleDateFormat("EEEE");

        return week.format(parsedDate);
    }

    /**
     * Starts the 5 s heartbeat and allows polling again, but does not itself queue a real-time
     * poll.
     */
    @Override public void onStart() {
        super.onStart();
        pollingEnabled = true;
        foreground = true;
        visible = true;
        handler.removeMessages(MSG_HEARTBEAT);
        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        visible = true;
    }

   /**
    * Type 1 (Bluetooth off) and type 2 (not connected) are shown only without a box; type 2 alone
    * is clickable and leads to the help page through onClick. Type 3 (low battery) shows even with
    * a box. Any other type, or type 1 or 2 while a box is connected, hides the bar; for example
    * showHintType(2) with boxConnected true hides it.
    */
   private void  showHintType(int type){
       Log.e("HintHintHintHint", "type = " + type);
        if(type == 1 && !boxConnected){
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("蓝牙未打开");
            userIcon.setVisibility(View.GONE);
            hintLayout.setClickable(false);
        }else if (type ==2  && !boxConnected){
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("设备未连接，请确保设备电量充足，并压住设备唤醒设备");
            hintLayout.setClickable(true);

            userIcon.setVisibility(View.VISIBLE);
        }else if(type == 3){
            hintLayout.setVisibility(View.VISIBLE);
            hintTv.setText("电池电量低，请及时充电");
            hintLayout.setClickable(false);
            userIcon.setVisibility(View.GONE);
        }else {
            hintLayout.setVisibility(View.GONE);
        }
  }

    /**
     * Each of breath, heart and turnover is drawn only when its list has entries. The x-axis spans
     * the first to the last entry's time, converted to the user's zone. If at least one list had
     * data, the report's own date relabels the bar, the model is cached and the duration is shown;
     * otherwise the empty state is drawn.
     */
    private void fillHistoryData(MatressDataModel assetMatressDataModel) throws ParseException {

        MatressDataModel.SleepDetialEntity breathRate = assetMatressDataModel.getBreathRate();
        // A null metric entity leaves its list and analysis null, so the chart is skipped.
        List<MatressDataModel.ListHistoryEntity> listBreathRate = breathRate != null ? breathRate.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity breathSleepAnalysis = breathRate != null ? breathRate.getSleepAnalysisVO() : null;

        if (breathRate != null && listBreathRate != null && listBreathRate.size() > 0) {
            String beginTime = TimeUtil.getUserZoneDateTimeString(listBreathRate.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(listBreathRate.get(listBreathRate.size() - 1).getKey());
            // AxisUtils gets the first and last times and the count 6 to build the x-axis labels;
            // the right axis for breath and turnover is fixed at 0..30.
            String[] axisHor = AxisUtils.getAxisPoints(beginTime, endTime, 6);
            String[] rightAxis = new String[]{"30", "20", "10", "0",};
            String[] dateArray = new String[listBreathRate.size()];
            String[] rateArray = new String[listBreathRate.size()];

            for (int i = 0; i < listBreathRate.size(); i++) {
                dateArray[i] = TimeUtil.getUserZoneDateTimeString(listBreathRate.get(i).getKey());
                rateArray[i] = listBreathRate.get(i).getValue();
            }
            breathTv.setText(breathRate.getAvgValue() + "");

            // The analysis max and min are passed to the chart and also form the normal-range
            // text, written as min-max per minute.
            breathView.setRateChartData(axisHor, rightAxis, dateArray, rateArray, beginTime, endTime, breathSleepAnalysis.getMaxValue
                    (), breathSleepAnalysis.getMinValue());
            breathRangeTv.setText("正常呼吸率为:" + breathSleepAnalysis.getMinValue() + "-" + breathSleepAnalysis
                    .getMaxValue() + "次/分");
        }
        MatressDataModel.SleepDetialEntity heartRate = assetMatressDataModel.getHeartRate();
        List<MatressDataModel.ListHistoryEntity> listHeartRate = heartRate != null ? heartRate.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity heartSleepAnalysis = heartRate != null ? heartRate.getSleepAnalysisVO() : null;
        if (heartRate != null && listHeartRate != null && listHeartRate.size() > 0) {
            String beginTime = TimeUtil.getUserZoneDateTimeString(listHeartRate.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(listHeartRate.get(listHeartRate.size() - 1).getKey());

            String[] axisHor = AxisUtils.getAxisPoints(beginTime, endTime, 6);
            // Heart rate uses a wider fixed right axis, 0..150, than breath and turnover.
            String[] rightAxis = new String[]{"150", "100", "50", "0",};
            String[] dateArray = new String[listHeartRate.size()];
            String[] rateArray = new String[listHeartRate.size()];
            for (int i = 0; i < listHeartRate.size(); i++) {
                dateArray[i] = TimeUtil.getUserZoneDateTimeString(listHeartRate.get(i).getKey());
                rateArray[i] = listHeartRate.get(i).getValue();
            }
            heartTv.setText(heartRate.getAvgValue() + "");
            heartView.setRateChartData(axisHor, rightAxis, dateArray, rateArray, beginTime, endTime, heartSleepAnalysis.getMaxValue(),
                    heartSleepAnalysis.getMinValue());
            heartRangeTv.setText("正常心率为:" + heartSleepAnalysis.getMinValue() + "-" + heartSleepAnalysis.getMaxValue
                    () + "次/分");
        }
        MatressDataModel.SleepDetialEntity turnOverTimes = assetMatressDataModel.getTurnOverTimes();
        List<MatressDataModel.ListHistoryEntity> listTurnOverTimes = turnOverTimes != null ? turnOverTimes.getList() : null;
        MatressDataModel.SleepAnalysisVOEntity turnOverSleepAnalysis = turnOverTimes != null ? turnOverTimes.getSleepAnalysisVO() : null;
        if (turnOverTimes != null && listTurnOverTimes != null && listTurnOverTimes.size() > 0) {
            String beginTime = TimeUtil.getUserZoneDateTimeString(listTurnOverTimes.get(0).getKey());
            String endTime = TimeUtil.getUserZoneDateTimeString(listTurnOverTimes.get(listTurnOverTimes.size() - 1)
                    .getKey());
            String[] axisHor = AxisUtils.getAxisPoints(beginTime, endTime, 6);
            String[] rightAxis = new String[]{"30", "20", "10", "0",};
            String[] dateArray = new String[listTurnOverTimes.size()];
            String[] rateArray = new String[listTurnOverTimes.size()];
            for (int i = 0; i < listTurnOverTimes.size(); i++) {
                dateArray[i] = TimeUtil.getUserZoneDateTimeString(listTurnOverTimes.get(i).getKey());
                rateArray[i] = listTurnOverTimes.get(i).getValue();
            }
            turnoverTv.setText(turnOverTimes.getAvgValue() + "");
            // Turnover uses setChartData with a false last flag, while the empty charts pass true.
            turnoverView.setChartData(axisHor, rightAxis, dateArray, rateArray, beginTime, endTime, turnOverSleepAnalysis
                    .getMaxValue(), turnOverSleepAnalysis.getMinValue(), false);
        }
        // A report counts as present if any of the three lists is non-empty, so one metric alone
        // is enough to cache it and update the date and duration.
        if ((listTurnOverTimes != null && listTurnOverTimes.size() > 0) || (listHeartRate != null && listHeartRate
                .size() > 0) || (listBreathRate != null && listBreathRate.size() > 0)) {
            dayDate.setText(assetMatressDataModel.getDateTime() + " " + getWeekday(assetMatressDataModel.getDateTime
                            ()));
            setBleCacheData(mDeviceBean.getDeviceId(), assetMatressDataModel);
            allTimeTv.setText(formatDuration(assetMatressDataModel.getDetectionDuration()));
        } else {

            showToastIfVisible("暂无数据！");

            String[] axisHor = new String[]{"2016-01-26 22:00:00", "2016-01-26 00:00:00", "2016-01-26 02:00:00", "2016-01-26 04:00:00", "2016-01-26 06:00:00", "2016-01-26 08:00:00", "2016-01-26 10:00:00",};
            String[] heartRightAxis = new String[]{"150", "100", "50", "0",};
            String[] rightAxis = new String[]{"30", "20", "10", "0",};
            heartView.setChartData(axisHor, heartRightAxis, null, null, null, null, 100, 50, true);
            turnoverView.setChartData(axisHor, rightAxis, null, null, null, null, 20, 10, true);
            breathView.setChartData(axisHor, rightAxis, null, null, null, null, 20, 10, true);
            breathTv.setText("--");
            turnoverTv.setText("--");
            heartTv.setText("--");
        }
    }

    /**
     * Toasts are shown only while the screen is resumed or started and not yet paused.
     */
    private void showToastIfVisible(String text) {
        if(visible){
            ToastUtil.showToast(mContext, "" + text);
        }
    }

    /**
     * Splits the value by 60 and zero-pads both parts, then appends ":00". For example 135 gives 2
     * and 15, so "02:15:00". A quotient of 100 or more prints in full, so 6000 gives "100:00:00".
     */
    public String formatDuration(int duration) {
        int min = duration / 60;
        int sec = duration - min * 60;
        String minStr = "";
        if (min > 9) minStr = min + "";
        else minStr = "0" + min;
        String secStr = "";
        if (sec > 9) secStr = sec + "";
        else secStr = "0" + sec;
        return minStr + ":" + secStr + ":" + "00";
    }

    /**
     * Builds the JSON body from the frame model and sends it with the given content string; the
     * response is ignored in both success and failure. Power outside 0..100 is replaced by 255, so
     * a charging value such as 178 is sent as 255.
     */
    public void uploadRealTimeData(RealTimeDataModel data, String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", data.getErrorCode());//报警码
            jsonObject.put("heartRate", data.getHeartBeat());//心跳
            jsonObject.put("breathRate", data.getBreathe());//呼吸
            jsonObject.put("turnOverTimes", data.getTurnOver());//翻身次数
            jsonObject.put("hasAnybody", data.getIsBed());
            // 电量不在0-100时上传255
            if (data.getPower() <= 100 && data.getPower() >= 0) {
                jsonObject.put("batteryPower", data.getPower());//电池电量
            } else {
                jsonObject.put("batteryPower", 255);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BluetoothLogger.logInfo("上传带子实时数据：" + jsonObject.toString());
        MattressDataApi.uploadRealTime(new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String array) {
            }

            @Override
            public void failure(Throwable e) {
            }
        }, mDeviceBean.getDeviceId(), content, jsonObject.toString());

    }

    /**
     * startSync true means this fetch also starts the matching sync; heartbeat calls pass false and
     * only refresh the state and power views.
     */
    private void fetchRawData(boolean startSync) {
        // Missing fields default to batteryPower -1, online 2 and hasAnybody 0, so a body without
        // them is treated as a Bluetooth device with unknown power.
        MattressDataApi.getRawData(mDeviceBean.getDeviceId(), new BaseSubscriber<String>(mContext) {
            @Override
            public void success(String result) {
                Log.e("aaaagetRaw", result + "dd");

                try {
                    JSONObject object = new JSONObject(result);

                    int power = object.optInt("batteryPower", -1);
                    int online = object.optInt("online", 2);
                    int hasAnybody = object.optInt("hasAnybody", 0);
                    Logc.debug("hasanybodyaaa", hasAnybody + "");

                    // online 1 and 3 both mark a box connection and, on a starting fetch, load
                    // history through syncDevData(false, true); they differ only in the label and
                    // in 3 also driving the in-bed animation from hasAnybody.
                    if (online == 1) {

                        boxConnected = true;
                        if(startSync){
                            syncDevData(false, true);
                        }
                        stateTv.setTextColor(Color.parseColor("#43c173"));
                        stateTv.setText("已连接智慧盒子");
                    } else if (online == 3) {
                        boxConnected = true;
                        if(startSync){
                            syncDevData(false, true);
                        }
                        stateTv.setTextColor(Color.parseColor("#43c173"));
                        stateTv.setText("已连接空调盒子");
                        // Like the bed byte in realTimeSuc: entering plays animation 1 and leaving
                        // plays animation 3, only when hasAnybody changes to or from 1.
                        if (hasAnybody == 1) {
                            if (lastHasAnybody != 1) {
                                realDataAnim1.playAnimation();
                                realDataAnim0.setVisibility(View.GONE);
                                realDataAnim1.setVisibility(View.VISIBLE);
                                realDataAnim2.setVisibility(View.GONE);
                                realDataAnim3.setVisibility(View.GONE);
                            }
                        } else {
                            if (lastHasAnybody == 1) {

                                realDataAnim3.playAnimation();
                                realDataAnim0.setVisibility(View.GONE);
                                realDataAnim1.setVisibility(View.GONE);
                                realDataAnim2.setVisibility(View.GONE);
                                realDataAnim3.setVisibility(View.VISIBLE);
                            }
                        }
                        lastHasAnybody = hasAnybody;
                    } else {
                        // Any other online value clears the box flag; a starting fetch forces a
                        // Bluetooth sync with syncDevData(true, false), and the Bluetooth-off hint
                        // is shown when the adapter is closed.
                        boxConnected = false;
                        if(startSync){
                            syncDevData(true, false);
                            BluetoothLogger.logInfo("已连接手机 并调用syncDevData");
                        }


                        if (Ble.helper().isClose()) {
                            showHintType(1);
                        }
                    }
                    Log.e("getRaw", power + "   " + online);
                    // 0..100 is cached and drawn as not charging; 101..228 is cached and shows the
                    // power icon; 255 shows the startCharging state; the -1 default shows the
                    // no-power text. Any other value, for example 240, leaves the battery views
                    // unchanged.
                    if(power >= 0 && power <= 100){
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerIcon.setVisibility(View.GONE);

                        BatteryPowerCache.saveBatteryPower(mDeviceBean.getDeviceId(),  power + "");
                        // Clears the charging state before updatePowerDisplay redraws, since a
                        // value in this range is never treated as charging.
                        powerView.setCharging(false);
                        updatePowerDisplay();
                    }else if(power > 100 && power <= 228){
                        poweringTv.setVisibility(View.GONE);
                        powerLayout.setVisibility(View.VISIBLE);
                        powerIcon.setVisibility(View.VISIBLE);

                        BatteryPowerCache.saveBatteryPower(mDeviceBean.getDeviceId(),  power + "");

                        updatePowerDisplay();

                    }else if(power == 255){
                        resetPowerView();
                    }else if(power == -1){
                        powerLayout.setVisibility(View.GONE);
                        poweringTv.setVisibility(View.VISIBLE);
                        poweringTv.setText("未获取到电量");
                        poweringTv.setTextColor(Color.parseColor("#968CAC"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(Throwable e) {
                Log.e("aaaaaagetRaw", String.valueOf(e.getMessage()));
                // If the server cannot be reached, a starting fetch still goes through syncDevData
                // without a box and without forcing a sync, so a Bluetooth sync can still start.
                if (startSync) {
                    syncDevData(false, false);
                }
            }
        });
    }
}
