/*
 * Drives one firmware upgrade screen. initView reads the device and firmware beans from the
 * intent, shows the target version and hands the IDeviceUpgrade callbacks to the presenter, and
 * onUpgradeClick starts the upgrade. A main-thread handler acts as a watchdog: MSG is armed on
 * start and re-armed on each progress report, and if it fires the upgrade is stopped and the
 * screen closes. The callbacks, back handling and button share isUpgrade and
 * hasUpgradeSuccessFlag, and a wake lock is held from initView to onDestroy.
 */
package com.calsalio.device.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.ui.sdk.ToastHelper;

public class DeviceFirewareUpgradeActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View {
    private ProgressBar upgrade_progress;
    private TextView device_mac;
    private TextView device_code;
    private Button upgrade_btn;
    private ImageView xiaoc;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private AnimationDrawable animationDrawableStatus;
    private static final int MSG = 1;
    /**
     * Watchdog timeout in ms: 120000 before the first progress report, then 60000 between reports.
     */
    private static final int DELAY_TIME = 120000;
    private DeviceBean deviceBean;
    private FirmwareUpdateBean firmwareUpdateBean;
    private int upgradeType = 0;
    /**
     * Once true, the upgrade button only closes the screen instead of starting another upgrade.
     */
    private boolean hasUpgradeSuccessFlag;
    //升级状态
    private boolean isUpgrade;

    private IDeviceUpgrade iDeviceUpgrade = new IDeviceUpgrade() {

        @Override
        public void upgradeProgress(final int progress) {
            // Each progress report pushes the timeout back by DELAY_TIME / 2, so the upgrade only
            // times out after 60 s without progress.
            handler.removeMessages(MSG);
            handler.sendEmptyMessageDelayed(MSG, DELAY_TIME / 2);
            upgrade_progress.setProgress(progress);
            // Progress that arrives after isUpgrade was cleared, by the back arrow or back key,
            // tells the presenter to stop again.
            if (mPresenter != null && !isUpgrade) {
                //停止升级
                mPresenter.stopUpgrade();
            }
        }

        @Override
        public void upgradeSuccess() {
            handler.removeMessages(MSG);
            hasUpgradeSuccessFlag = true;
            isUpgrade = false;
            stopUpgradeAnim();
            xiaoc.setImageResource(R.drawable.device_upgrade_sucess);
            text1.setText(getResources().getString(R.string.device_fireware_upgrade_sucess));
            if (upgrade_btn != null) {
                upgrade_btn.setText(getResources().getString(R.string.device_fireware_sure));
            }
            if (text2 != null) {
                text2.setText(getResources().getString(R.string.device_fireware_upgrade_sucess_message));
            }
        }

        @Override
        public void upgradeFailed(Throwable throwable) {
            hasUpgradeSuccessFlag = false;
            isUpgrade = false;
            // Unlike the other callbacks, this one switches to the UI thread before touching
            // views. It then stops the upgrade, cancels the watchdog and closes the screen.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    stopUpgradeAnim();
                    xiaoc.setImageResource(R.drawable.device_upgrade_failed);
                    handler.removeMessages(MSG);
                    //stopUpgrade
                    mPresenter.stopUpgrade();
                    ToastHelper.showToast(DeviceFirewareUpgradeActivity.this, getString(R.string.device_fireware_upgrade_failed));
                    finish();
                }
            });
        }
    };

    /**
     * Picks the part of NewDeviceVersion to show. It is left unchanged when both a file path and a
     * PCB path exist, cut to the text before '(' when only the PCB path exists, and otherwise cut
     * to the text inside the parentheses. E.g. V1.1.0-18100501(V2.5.0-181218) gives
     * V1.1.0-18100501 for PCB only and V2.5.0-181218 otherwise.
     */
    private String extraDisplayVersion(FirmwareUpdateBean firmwareUpdateBean) {
        //当前的格式固件类型：
//        如果所属产品同时存在 PCB 和 WiFi 升级包，则版本号显示“当前固件”版本号：
//        "NewDeviceVersion":"‐:V1.1.0-18100501(V2.5.0-181218)
//        如果所属产品仅有 PCB 升级包或 WiFi 升级包，版本显示“NewDeviceVersion”:
//        只有 PCB 固件， “NewDeviceVersion”:"V1.1.0-18100501"。
//        只有 WiFi 固件，  "NewDeviceVersion":"V2.5.0-181218"。
        String version = firmwareUpdateBean.getNewDeviceVersion() == null ? "" : firmwareUpdateBean.getNewDeviceVersion();
        if (firmwareUpdateBean.getFilePath() != null && firmwareUpdateBean.getPcbFilePath() != null) {

        } else {
            try {
                if (firmwareUpdateBean.getPcbFilePath() != null) {//只有 PCB 固件：取括号前的版本号
                    if (version.contains("(")) {
                        version = version.substring(0, version.indexOf("("));
                    }
                } else {
                    // Without parentheses this becomes substring(0, -1), which throws, and the
                    // catch leaves the full version string.
                    version = version.substring(version.indexOf("(") + 1, version.indexOf(")"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_fireware_upgrade_activity;
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * 升级过程中保持CPU运转和屏幕高亮
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initPowerManager() {

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the CPU running and the screen bright for the whole screen
        // lifetime; onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();

    }

    @Override
    public void initView() {
        super.initView();
        initPowerManager();
        setTopTitle(getString(R.string.device_fireware_top_title));
        tophead.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isUpgrade first makes any later progress callback stop the upgrade too.
                isUpgrade = false;
                //stopUpgrade
                if (mPresenter != null) {
                    mPresenter.stopUpgrade();
                }
                finish();
            }
        });
        upgradeType = getIntent().getIntExtra("upgradeType", 0);
        iDeviceUpgrade.setUpgradeType(upgradeType);
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        firmwareUpdateBean = (FirmwareUpdateBean) getIntent().getSerializableExtra("FirewareUpdateBean");
        device_mac = (TextView) findViewById(R.id.device_prodect_mac);
        device_code = (TextView) findViewById(R.id.device_prodect_code);

        upgrade_progress = (ProgressBar) findViewById(R.id.upgrade_progress);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        xiaoc = (ImageView) findViewById(R.id.xiaoc);
        upgrade_btn = (Button) findViewById(R.id.device_upgrade_btn);
        // Without a DeviceBean the version text keeps its layout default and the presenter never
        // gets the upgrade callbacks.
        if (deviceBean != null) {
            //显示版本号
            String s = String.format(getResources().getString(R.string.device_upgrade_text2), extraDisplayVersion(firmwareUpdateBean));
            text2.setText(s);
            device_mac.setText(deviceBean.getMacAddress());
            device_code.setText(deviceBean.getProductCode());
            try {
                // If initialisation throws, the same failure path as a failed upgrade stops it and
                // closes the screen.
                mPresenter.initUiUpgrade(this, iDeviceUpgrade, deviceBean.getModuleId());
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
                iDeviceUpgrade.upgradeFailed(e);
            }
        }
    }

    //升级动效
    private void startUpgradeAnim() {
        xiaoc.setImageResource(R.drawable.device_upgrde_anim);
        // The animation drawable is fetched only here, so stopUpgradeAnim touches no animation if
        // the upgrade never started, but it still re-enables the button.
        animationDrawableStatus = ((AnimationDrawable) xiaoc.getDrawable());
        if (animationDrawableStatus != null && !animationDrawableStatus.isRunning()) {
            animationDrawableStatus.start();
        }

    }

    private void stopUpgradeAnim() {

        if (animationDrawableStatus != null) {
            animationDrawableStatus.stop();
        }
        upgrade_btn.setEnabled(true);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.removeMessages(MSG);
            //停止
            mPresenter.stopUpgrade();

            tips(getString(R.string.device_fireware_upgrade_failed));//升级超时了

            // The three-second delay leaves the failure tip visible before the screen closes.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);

        }
    };


    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();
        // While upgrading, a back press more than 2000 ms after the previous one only warns, and a
        // second press within 2000 ms stops the upgrade and leaves. When not upgrading, back
        // leaves at once.
        if ((mNowTime - mPressedTime) > 2000 && isUpgrade) {
            Toast.makeText(this, getString(R.string.press_again_exit_update),
                    Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {
            isUpgrade = false;
            //stopUpgrade
            if (mPresenter != null) {
                mPresenter.stopUpgrade();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the watchdog and stops the upgrade on every exit path, then releases the wake
        // lock taken in initView.
        handler.removeMessages(MSG);
        mPresenter.stopUpgrade();
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    public void onUpgradeClick(View view) {
        //关闭升级页面
        if (hasUpgradeSuccessFlag) {
            closeActivity();
            return;
        }
        // The watchdog is armed before the presenter starts, so a start that hangs still times
        // out. Any exception here falls through to the same failure path as a failed callback.
        try {
            //发送升级固件的业务指令
            handler.removeMessages(MSG);
            handler.sendEmptyMessageDelayed(MSG, DELAY_TIME);
            hasUpgradeSuccessFlag = false;
            isUpgrade = true;
            mPresenter.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
            // upgradeType 0, read from the intent, shows the in-progress label; any other value
            // shows the download label.
            if (upgradeType == 0) {
                text1.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
                upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
            } else {
                text1.setText(getResources().getString(R.string.device_fireware_upgrade_download));
                upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_download));
            }
            upgrade_btn.setEnabled(false);
            startUpgradeAnim();
        } catch (Exception e) {
            isUpgrade = false;
            e.printStackTrace();
            tips(e.getMessage());
            iDeviceUpgrade.upgradeFailed(e);
        }
    }
}
