/*
 * Guides the user onto the device's access-point Wi-Fi. The target SSID comes from the product's
 * ModuleBean, the page shows the current and target networks, and onConnAp sends the user to the
 * system Wi-Fi settings. On each resume the page closes at once if the current network already
 * matches the target (ignoring case); otherwise it starts listening for Wi-Fi changes and closes
 * on the first match. onPause stops listening, and back asks for confirmation before returning to
 * the instruction page.
 */
package com.dev.bind.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.WiFiStateHelper;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.ui.sdk.BaseAbstractDialog;

/**
 * 分配网络模式
 */


public class ConnectApActivity extends BaseBindActivity {

    /**
     * Set in initUI only when the product data is a ModuleBean carrying an AP WiFiBean. While it
     * is null, any reported network counts as a match in watchWiFiState and closes the page.
     */
    private String targetSsid ;

    /**
     * Created in onResume when null and dropped in onPause only when finishing, so a
     * paused-then-resumed page reuses the same watcher.
     */
    private WiFiStateHelper wifiStateWatcher;

    private TextView curWifiView;
    private TextView targetApView;
    /**
     * Becomes true in onConnAp. Only after that does a mismatching network produce the wrong-Wi-Fi
     * tip, so mismatches seen before the user opened settings stay silent.
     */
    private boolean connectClicked;
    private boolean wrongWifiTipped;


    private void watchWiFiState() {
        wifiStateWatcher.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiChange(WiFiBean bean) {
                // Null beans and empty or "unknown" SSIDs are ignored, so neither the label nor
                // the match check reacts to them.
                if (bean == null) return;
                if (TextUtils.isEmpty(bean.getSsid()) ||
                        bean.getSsid().contains("unknown"))
                    return;
                curWifiView.setText(getString(R.string.cureent_wifi) + bean.getSsid());
                // The match ignores case, so a target "Dev_AP" and a reported "dev_ap" match and
                // the page closes.
                if (targetSsid != null && !targetSsid.equalsIgnoreCase(bean.getSsid())) {
                    if (connectClicked) {
                        // The tip repeats on every mismatching event after the click, not just
                        // once.
                        tips(getString(R.string.conn_wrong_wifi));
                        wrongWifiTipped = true;
                    }
                } else {
                    finishWhenConnected();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_ap;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.conn_ap_title));
        curWifiView = (TextView) findViewById(R.id.cur_wifi);
        targetApView = (TextView) findViewById(R.id.target_ap);

        // This is only the starting label; the Wi-Fi listener replaces it on each valid change.
        curWifiView.setText(getString(R.string.cureent_wifi) + WifiUtil.getSsid(this));

        DevProductBean deviceBean = currentProductBean;
        if (deviceBean != null) {
            Object object = deviceBean.getData();
            if (object != null && object instanceof ModuleBean) {
                WiFiBean apWifi = ((ModuleBean) object).getApWiFi();
                if (apWifi != null) {
                    targetSsid = apWifi.getSsid();
                    targetApView.setText(targetSsid);
                }
            }
        }
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectApActivity.this.onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Confirming finishes ScanAndBindActivity from the stack, relaunches InstructionActivity
        // in default mode and closes this page. Cancelling leaves the page as it is, because
        // super.onBackPressed is never called.
        showDlg(getString(R.string.sure_exit), new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... args) {
                ActivityManager.getInstance().finishActivity(ScanAndBindActivity.class);
                InstructionActivity.launchDefault( ConnectApActivity.this,currentProductBean);
                closeActivity();
            }

            @Override
            public void onCancelClick() {

            }
        }).show();
    }

    /**
     * 跳转到系统WiFi设置界面
     */
    public void onConnAp(View v) {
        // The flag is set after opening settings; returning to this page triggers onResume, which
        // checks the network again.
        gotoWiFiSetting();
        connectClicked = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listening stops on every pause; onResume registers a fresh listener through
        // watchWiFiState unless the network already matches.
        if (wifiStateWatcher != null) {
            wifiStateWatcher.stopListening();
            if (this.isFinishing())
                wifiStateWatcher = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wifiStateWatcher != null) {
            WiFiBean wifi = wifiStateWatcher.getCurrentWiFi();
            // Already on the target at resume: the page closes without registering a listener.
            if (wifi != null && targetSsid != null && targetSsid.equalsIgnoreCase(wifi.getSsid())) {
                finishWhenConnected();
            } else {
                watchWiFiState();
            }
        } else {
            wifiStateWatcher = new WiFiStateHelper(this);
            watchWiFiState();
        }
    }




    private void finishWhenConnected() {
        closeActivity();
        wrongWifiTipped = false;
    }

}
