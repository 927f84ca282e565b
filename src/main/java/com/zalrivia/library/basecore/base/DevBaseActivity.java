/*
 * Base activity for device screens that reads the device bean from the launching intent, checks on
 * each start whether newer firmware exists, and shows a debounced prompt for login-state events.
 * paserBudle runs before the parent onCreate so mDeviceBean is set early. onStart then sends the
 * firmware request and colors the title's right icon from the reply. onPause and onResume keep
 * isPause up to date, and onLoginoutListener uses it to stay silent while the screen is in the
 * background.
 */
package com.zalrivia.library.basecore.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.callback.ICallback;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.utils.DeviceBeanSaveUtil;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

/**
 * 所有的设备父类activity
 */

public abstract class DevBaseActivity extends BaseActivity {

    protected DeviceBean mDeviceBean;

    /**
     * When true, every onStart with a device bean sends a firmware check request.
     */
    protected boolean ischeckFrim = true;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to the screen refreshes the icon.
        if (ischeckFrim && mDeviceBean != null) {
            checkFirmwareUpgradeVersion();
        }
    }

    /**
     * 检测设备固件是否需要升级
     * 如果有最新固件则标题的右边图标显示为iv_more_red
     */
    private void checkFirmwareUpgradeVersion() {
        // Signed GET with access token and timestamp that sends the device id and a fixed version
        // "1.1". A reply with a new device version turns the right icon red; an empty reply, no
        // new version or a failure all give the deep icon.
        api.get("v1/device/upgrade/check",
                new HetParamsMerge().add("deviceId", mDeviceBean.getDeviceId()).add("version", "1.1").sign(true)
                        .accessToken(true).timeStamp(true).getParams(), FirmwareUpdateBean.class, new
                BaseSubscriber<FirmwareUpdateBean>(this) {
                    @Override
                    public void success(FirmwareUpdateBean firmwareUpdateBean) {
                        if (firmwareUpdateBean != null && null != firmwareUpdateBean.getNewDeviceVersion()) {
                            mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more_red);
                        } else {
                            mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more_deep);
                        }
                    }

                    @Override
                    public void failure(Throwable e) {
                        mCustomTitle.getRightIv().setBackgroundResource(R.drawable.iv_more_deep);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        paserBudle();
        super.onCreate(savedInstanceState);
    }

    protected void paserBudle() {
        Intent mIntent = getIntent();
        // A null intent leaves mDeviceBean as it was.
        if (mIntent == null) {
            return;
        }
        // On SDK 18 and lower the bean is read from DeviceBeanSaveUtil storage under "devicebean"
        // instead of from the intent extra of the same name.
        if (Build.VERSION.SDK_INT <= 18) {
            mDeviceBean = (DeviceBean) DeviceBeanSaveUtil.readObject(mContext, "devicebean");
        } else {
            mDeviceBean = (DeviceBean) mIntent.getSerializableExtra("devicebean");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    /**
     * Time of the last prompt shown; it starts at 0 so the first event always passes the 2000 ms
     * check.
     */
    private long mExitTime = 0;
    protected boolean isPause = false;



    @Override
    protected void onLoginoutListener(String action) {
        super.onLoginoutListener(action);

        if (isPause) {// 如果界面处于后台,就不显示
            return;
        }

        // The token_expire string is replaced by a readable re-login message; other actions are
        // shown as they arrive.
        if (getString(R.string.token_expire).equals(action)) {
            action = "登录过期，请重新登录";
        }

        // Debounce of 2000 ms from the last shown prompt. Events at 0, 1500 and 2100 ms give show,
        // skip, show, because a skipped event does not move mExitTime.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            mExitTime = System.currentTimeMillis();
            PromptDialog.showDailog(mContext, "", action, "", "确定", true, true, new ICallback<String>() {
                @Override
                public void onSuccess(String result, int position) {
                    // Confirming starts the configured main action with FLAG_ACTIVITY_CLEAR_TOP,
                    // and does nothing when no main action is set.
                    if (!TextUtil.isTextEmpty(BaseCore.helper().getMainAction())) {
                        Intent intent = new Intent();
                        // 清除顶部非该Task Activity
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(BaseCore.helper().getMainAction());
                        //启动该Activity
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, int position) {

                }
            });
        }

    }


}
