/*
 * Base activity for Bluetooth LE devices that turns connection events into simple hooks and runs a
 * once-a-day data sync. addConnectStateListener registers a listener under a key made from the
 * device MAC, the class name and a per-instance timeTag; onDestroy removes the same key and, when
 * isReleaseBle is set, releases the device helper. syncDevData chooses between loading history and
 * real-time data or pulling a full sync from the device, based on a cached per-device date and the
 * device's share value. It reports through syncing, syncProgress, syncSuc and syncFial, and most
 * callbacks check isDestroy so the hooks stop after destroy.
 */
package com.zalrivia.library.basecore.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.cache.ZalriViaCache;
import com.zalrivia.library.basecore.utils.LogProgressUtil;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.zalrivia.library.ble.android.util.BleUtils;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.zalrivia.library.ble.zalrivia.ZalriViaConnectAdapter;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.log.Logc;

import java.io.Serializable;

public abstract class BleBaseActivity extends DevBaseActivity {
    /**
     * Updated from the command head of each real-time data reply; 0 until the first reply arrives.
     */
    protected int bleProtocolVersion = 0;
    protected Context mContext;
    protected static final int REQUEST_CODE_SYS_BLE = 1;
    /**
     * When true, onDestroy releases the BLE helper for the device MAC as well as removing this
     * screen's listener.
     */
    protected boolean isReleaseBle = true;
    /**
     * Set once in onCreate to the current millisecond time, so two instances of the same class on
     * one device get different listener keys.
     */
    protected String timeTag = "";
    /**
     * Set in onDestroy; callbacks that arrive later check it and skip the hooks.
     */
    protected boolean isDestroy = false;
    private static final String TAG = "BleBaseActivity";

    protected void bleDisConnect() {
    }

    protected void bleUnunited() {
    }

    protected void bleConnecting() {
    }

    protected void bleConnected() {
    }

    protected void bleRelease() {
    }

    protected void blePowerChange(boolean ischarge, int postion) {

    }

    public void addConnectStateListener() {
        // Needs mDeviceBean, and without it no listener is added. The key is MAC plus simple class
        // name plus timeTag, for example "<mac>DevActivity123", and it must match the key built in
        // onDestroy. Each event is posted to the UI thread, and the hook is skipped if the
        // activity was destroyed by then.
        if (mDeviceBean == null) {
            return;
        }
        ZalriViaBleHelper.getInstance(mDeviceBean.getMacAddress()).addListener(mDeviceBean.getMacAddress() + this.getClass().getSimpleName()+timeTag, new ZalriViaConnectAdapter() {
            @Override
            public void onConnectFail(final int code, final String message) {
                super.onConnectFail(code, message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy)
                            bleUnunited();
                    }
                });
            }

            @Override
            public void onConnectSuc() {
                super.onConnectSuc();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy)
                            bleConnected();
                    }
                });
            }

            @Override
            public void onConnecting() {
                super.onConnecting();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy)
                            bleConnecting();
                    }
                });
            }

            @Override
            public void onDisConnect() {
                super.onDisConnect();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy)
                            bleDisConnect();
                    }
                });
            }

            @Override
            public void onRelease() {
                super.onRelease();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy)
                            bleRelease();
                    }
                });
            }

            @Override
            public void onPowerChange(final boolean charge, final int power) {
                super.onPowerChange(charge, power);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy)
                            blePowerChange(charge, power);
                    }
                });


            }

        });
    }


    /**
     * 进入离开界面更新数据
     */
    public void getRealTimeData() {
        // With Bluetooth off, the hook gets null at once and no request is sent.
        if (Ble.helper().isClose()) {
            realTimeDateFeedback(null);
            return;
        }
        // These callbacks call realTimeDateFeedback directly, without the runOnUiThread used by
        // the connection and sync callbacks; null stands for an error as well as for Bluetooth
        // being off.
        Ble.getRTData(mDeviceBean.getMacAddress(), new ZalriViaCallback() {
            @Override
            public void onComplete(byte[] data) {
                if (!isDestroy) {
                    realTimeDateFeedback(data);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isDestroy) {
                    realTimeDateFeedback(null);
                }
            }

            @Override
            public void onGetCmdHead(ProtocolHead head) {
                super.onGetCmdHead(head);
                // Stored even after destroy, since this callback has no isDestroy check.
                bleProtocolVersion = head.getProtocolVersion();
                Log.e("bleProtocolVersion", "bleProtocolVersion = " + bleProtocolVersion);
            }
        });
    }

    public void realTimeDateFeedback(byte[] data) {

    }

    public void getHistoryData() {

    }

    public Object getBleCacheData(String name) {
        // The key is "User_" + "_dev_" + name + "_Data", plus the current user id when a user is
        // logged in. Name "sleep" with user 42 gives "User__dev_sleep_Data42", and with no user
        // "User__dev_sleep_Data". setBleCacheData builds the same key, so cached data is kept
        // apart per user.
        String bleKey = "User_";
        if (UserInfoManager.getInstance().getCurrentUser() == null) {
            bleKey = bleKey + "_dev_" + name + "_Data";
        } else {
            bleKey = bleKey + "_dev_" + name + "_Data" + UserInfoManager.getInstance().getCurrentUser().getUserId();
        }
        return ACache.get(BaseCore.helper().appContext()).getAsObject(bleKey);
    }

    public void setBleCacheData(String name, Serializable obj) {
        String bleKey = "User_";
        if (UserInfoManager.getInstance().getCurrentUser() == null) {
            bleKey = bleKey + "_dev_" + name + "_Data";
        } else {
            bleKey = bleKey + "_dev_" + name + "_Data" + UserInfoManager.getInstance().getCurrentUser().getUserId();
        }
        ACache.get(BaseCore.helper().appContext()).put(bleKey, obj);
    }

    protected void syncing() {

    }

    protected void syncProgress(int precent) {

    }

    protected void syncFial() {
    }

    protected void syncSuc() {
    }

    /**
     * 同步数据
     */
    protected void syncDevData(boolean showdialog, final boolean isFromClickSynBtn) {
        // showdialog forces a device sync even if one already ran today, and isFromClickSynBtn
        // skips the Bluetooth-open prompt. The cases are checked in order: no bean returns, share
        // value 1 only loads history, Bluetooth off with share value 2 and not from the button
        // asks to turn Bluetooth on, and otherwise the cached date decides.
        Log.e("syncDevData", "syncDevData");
        if (mDeviceBean == null) {
            Log.e(TAG, "syncData----mDeviceModel null");
            return;
        }
        // Share value 1 (a shared device) never connects and only loads history.
        if ("1".equals(String.valueOf(mDeviceBean.getShare()))) {
            ToastUtil.showToast(mContext, "分享设备,不支持连接!");
            getHistoryData();
            return;
        }
        // If Bluetooth is opened, the method runs again with showdialog false, so it syncs only
        // when today's sync has not happened; a refused prompt falls back to history. With
        // Bluetooth off and any other share value, or when called from the sync button, execution
        // goes on to the sync request below.
        if (Ble.helper().isClose() && "2".equals(mDeviceBean.getShare() + "") && !isFromClickSynBtn) {
            BleUtils.openBluetooth(mContext, new BleUtils.IBleOpenListener() {
                @Override
                public void onFail(int code, String msg) {
                    Log.e("onFail", "onFail");
                    getHistoryData();
                }

                @Override
                public void onSuc() {
                    Log.e("onSuc", "onSuc");
                    syncDevData(false, false);
                }
            });
            return;
        }
        // True when the date stored under "mattress_sync_time" + deviceId equals today's date
        // string from TimeUtil; the empty default makes a device that never synced count as not
        // synced today.
        boolean isTodaySync = TimeUtil.getTodayday()
                .equals(ZalriViaCache.getIntance().getValue("mattress_sync_time" + mDeviceBean.getDeviceId(), ""));
        // Only when no dialog is requested and today's sync is already done are history and
        // real-time data read without a device sync.
        if (!showdialog && isTodaySync) {
            if (!isDestroy) {
                getHistoryData();
                getRealTimeData();
            }
            return;
        }
        syncing();
        //如果没有当天的数据则从机器同步数据否则从本地获取
        Ble.getSyncData1(mDeviceBean.getDeviceId(), mDeviceBean.getMacAddress(), true, new ZalriViaCallback() {

            @Override
            public void onComplete(byte[] data) {
                // The date is written before the UI post and regardless of isDestroy, so a sync
                // that finishes after the screen closes still counts for today.
                ZalriViaCache.getIntance().setValue("mattress_sync_time" + mDeviceBean.getDeviceId(),
                        TimeUtil.getTodayday());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy) {
                            LogProgressUtil.LogProgress("bleBaseActivity同步成功");
                            getHistoryData();
                            getRealTimeData();
                            syncSuc();
                        }
                    }
                });
            }

            @Override
            public void onDataProgress(final int precent) {
                super.onDataProgress(precent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy) {
                            LogProgressUtil.LogProgress("进度：" + precent);
                            syncProgress(precent);
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Failure leaves the date unset, so the next call tries the device again; history
                // and real-time data still load.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroy) {
                            getHistoryData();
                            getRealTimeData();
                            syncFial();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks already posted to the UI thread run after onDestroy returns, so they see this
        // flag and skip their hooks.
        isDestroy = true;
        if (mDeviceBean != null) {
            ZalriViaBleHelper.getInstance(mDeviceBean.getMacAddress()).removeListener(mDeviceBean.getMacAddress() + this.getClass().getSimpleName()+timeTag);
            if (isReleaseBle) {
                ZalriViaBleHelper.getInstance(mDeviceBean.getMacAddress()).release();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logc.log(",,,,,,:BleBaseActivity,onCreate()");
        // mContext and timeTag are set before super.onCreate so they hold values during the parent
        // onCreate calls; DevBaseActivity.onCreate then calls paserBudle once more.
        mContext = this;
        paserBudle();
        timeTag = System.currentTimeMillis() + "";
        super.onCreate(savedInstanceState);
    }
}
