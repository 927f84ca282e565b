/*
 * Collects the Wi-Fi SSID and password for the current product, stores them on currentProductBean
 * and then opens InstructionActivity. A WiFiStateHelper listener keeps the SSID, saved password,
 * enabled state and 2.4/5 GHz status up to date. The password watcher and the empty-password
 * checkbox decide whether Next is enabled, and onNextClick checks wifiUnavailable,
 * internetReachable, is5g and wifiConnected in that order. A background ping thread waits on lock
 * while the internet is reachable and probes again each time startSwitchMode's thread wakes it.
 * While Wi-Fi is connected, onResume and a broadcast receiver fetch the AP password for AP-module
 * products into BundleHelper's cache.
 */
package com.dev.bind.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.BundleHelper;
import com.dev.bind.ui.util.LocationUtils;
import com.dev.bind.ui.view.HidePwdEditText;
import com.calsalio.ap.sdk.util.WifiUtils;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.WiFiStateHelper;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.bind.util.ValidationUtil;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.communitybase.BindApiImpl;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.device.DevTypeChecker;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.NetworkUtils;
import com.calsalio.udp.core.Utils.IpAddressUtils;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.util.HashMap;
import java.util.Map;

public class WiFiInfoActivity extends BaseBindActivity {

    private TextView ssidText;
    private HidePwdEditText passwordEdit;
    private CheckBox emptyPassCheckBox;
    private CheckBox rememberCheckBox;
    private Button nextButton;
    private String ssid;
    private String password;
    /**
     * True when the radio is off or the SSID is empty or a placeholder; Next then only shows a
     * tip.
     */
    private boolean wifiUnavailable;
    /**
     * Starts true, so the ping thread waits on its first pass until it is woken, instead of
     * probing right away.
     */
    private boolean internetReachable = true;
    /**
     * Monitor shared by the ping thread and the switch-mode thread; it is used only for
     * wait/notifyAll.
     */
    private byte[] lock = new byte[0];
    private Thread pingThread;
    /**
     * Created by the first startSwitchMode call; every later call interrupts it instead of
     * creating a new one.
     */
    private Thread switchModeThread = null;
    /**
     * Cleared in onDestroy, which lets both worker loops end.
     */
    private volatile boolean running = true;

    /**
     * Keyed by the upper-cased SSID so that lookups ignore case; it is filled only below Lollipop.
     */
    private Map<String, ScanResult> scanMap = new HashMap<String, ScanResult>();
    /**
     * When true, the password watcher returns early and Next opens the 5 GHz dialog instead of
     * going on directly.
     */
    private boolean is5g;
    private TextView is5gText;
    private boolean wifiConnected;
    private WiFiStateHelper wifiStateMonitor;
    private boolean emptyPassword;
    private boolean passwordValid;
    private WifiUtils wifiUtils;
    /**
     * Holds lock for the whole loop, and wait releases it. While the internet is reachable it
     * sleeps until notified; after waking it re-probes with a 2000 timeout unless running was
     * cleared. While the internet is unreachable it probes back to back without waiting, and the
     * switch-mode thread cannot take the lock until a probe finishes.
     */
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                while (running) {
                    if (internetReachable) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!running) {
                        break;
                    }
                    internetReachable = NetworkUtils.isNetworkReachable(2000);
                    Logc.info("##uu##clife ping baidu..." + internetReachable);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_wi_fi_info;
    }

    @Override
    protected void initData() {
        wifiUtils = new WifiUtils(this);
        wifiStateMonitor = new WiFiStateHelper(this);
        wifiStateMonitor.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiChange(final WiFiBean wifiBean) {
                // Set to 1 for an empty SSID or one containing "unknown", so that the radio check
                // at 377 and the label at 393 can reuse that verdict.
                int preWiFiState = 0;

                if (wifiBean == null) {
                    passwordEdit.setEnabled(false);
                    ssidText.setEnabled(false);
                    return;
                }
                if (TextUtils.isEmpty(wifiBean.getSsid()) || wifiBean.getSsid().contains("unknown")) {
                    passwordEdit.setEnabled(false);
                    ssidText.setEnabled(false);
                    wifiUnavailable = true;
                    ssidText.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, R.color.bind_text_device_code_gray));
                    preWiFiState = 1;
                } else {
                    passwordEdit.setEnabled(true);
                    ssidText.setEnabled(true);
                    wifiUnavailable = false;
                    ssidText.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, R.color.black));
                    preWiFiState = 0;
                }
                // If the box was checked, its listener clears and re-enables the field; the saved
                // password is written at 387 afterwards, so it is not lost.
                emptyPassCheckBox.setChecked(false);
                // The radio-off check runs second, so it overrides the SSID-based enable state;
                // wifiUnavailable stays set for a placeholder SSID.
                if (!wifiUtils.isWifiEnabled()) {
                    passwordEdit.setEnabled(false);
                    wifiUnavailable = true;
                    ssidText.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, R.color.bind_text_device_code_gray));
                } else {
                    passwordEdit.setEnabled(true);
                    wifiUnavailable = preWiFiState != 0;
                    ssidText.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, R.color.black));
                }
                final String ssid = wifiBean.getSsid();
                if (!TextUtils.isEmpty(ssid) && !ssid.equalsIgnoreCase("unknown ssid")) {
                    // Keep the previous text when the SSID is a placeholder
                    ssidText.setText(ssid);
                }
                WiFiInfoActivity.this.ssid = wifiBean.getSsid();
                WiFiInfoActivity.this.password = wifiBean.getPassword();
                passwordEdit.setText(password);

                // Wakes the ping thread when the device has an IP and the reported SSID matches
                // this one.
                checkSsidChanged(wifiBean.getSsid());
                // The placeholder case at 392 runs after this and overrides the label that
                // updateWifiState set.
                updateWifiState(wifiBean);
                final int state = preWiFiState;
                if (state != 0) {
                    ssidText.setText(R.string.dev_change_wifi);
                    is5gText.setVisibility(View.INVISIBLE);
                }
            }
        });

        // WifiInfo has no frequency before Lollipop, so the 2.4/5 GHz band is found from scan
        // results instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            wifiUtils.setOnScanResultsListener(scanResults -> {
                if (null == scanResults || scanResults.isEmpty()) {
                    return;
                }
                for (ScanResult result : scanResults) {
                    scanMap.put(result.SSID.toUpperCase(), result);
                }
                checkFrequency();
            });
            wifiUtils.startScan(true);
        }
        // Initial value that the first state callback refines.
        wifiUnavailable = !wifiUtils.isWifiEnabled();
        // Lives until onDestroy clears running and wakes it.
        pingThread = new Thread(pingRunnable);
        pingThread.start();
    }

    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.dev_add_device));
        ssidText = (TextView) findViewById(R.id.ssid);
        is5gText = (TextView) findViewById(R.id.is5g);
        passwordEdit = (HidePwdEditText) findViewById(R.id.pass);

        emptyPassCheckBox = (CheckBox) findViewById(R.id.emptypass);
        rememberCheckBox = (CheckBox) findViewById(R.id.remeber);
        nextButton = (Button) findViewById(R.id.bind_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Clicks less than 200 ms after the previous accepted click are ignored;
                // lastClickTime belongs to this listener instance.
                if (System.currentTimeMillis() - lastClickTime < 200) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                onNextClick();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On 5 GHz, Next stays as checkFrequency or updateWifiState left it.
                if (is5g) {
                    return;
                }
                passwordValid = false;

                if (ValidationUtil.containsChinese(s.toString())) {
                    tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }

                // Length 0 enables Next only while the empty-password checkbox is disabled;
                // lengths 1 to 7 disable it; 8 or more enable it. For example, "abc" disables Next
                // and "abcdefgh" enables it and sets passwordValid.
                if (s != null && (s.length() >= 8 || s.length() == 0)) {
                    if (s.length() == 0) {
                        nextButton.setEnabled(!emptyPassCheckBox.isEnabled());
                    } else {
                        nextButton.setEnabled(true);
                        passwordValid = true;
                    }
                } else {
                    nextButton.setEnabled(false);
                }

                if (!ValidationUtil.isWifiValid(activityInstance)) {
                    nextButton.setEnabled(false);
                }
                String text = s.toString();
                // An empty field does not clear the remembered password.
                if (!TextUtils.isEmpty(text)) {
                    // 保存到内存
                    password = text;
                }
                // Runs last, so a chosen empty password enables Next regardless of the checks
                // above.
                if (emptyPassword) {
                    nextButton.setEnabled(emptyPassword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Logc.debug("-start-" + start + "-end-" + end + "-dstart-" + dstart + "-dend-" + dend);
                // Any inserted chunk that contains Chinese is dropped entirely by returning an
                // empty string; other input is kept as typed.
                if (ValidationUtil.containsChinese(source.toString())) {
                    tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
                    source = "";
                }
                return source;
            }
        }});
        emptyPassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                emptyPassword = isChecked;
                passwordEdit.setEnabled(!isChecked);
                // Clearing the text fires the watcher after emptyPassword is set. Next then
                // follows the checkbox only while the Wi-Fi is usable.
                passwordEdit.setText("");
                passwordEdit.setHint(isChecked ? "" : getString(R.string.dev_bindding_input_password));
                if (!wifiUnavailable) {
                    nextButton.setEnabled(isChecked);
                }
            }
        });

    }

    /**
     * Matches the location-settings result in onActivityResult.
     */
    private int gpsRequestCode = 3;
    /**
     * Makes sure location settings open at most once per activity instance, so returning without
     * enabling location does not reopen them.
     */
    private boolean gpsSettingsOpened;

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (gpsRequestCode == requestCode) {
            boolean isOpenGps = LocationUtils.isLocationEnabledViaCallback(this);
            if (!isOpenGps) {
                tips(getString(R.string.failed_open_gps_text));
            } else {
                Logc.d("============ 打开定位成功");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // running is cleared before the worker thread is woken, so both loops see false and exit.
        // If no switch thread exists yet, a new one notifies once and stops; an existing one is
        // interrupted out of its wait, notifies, and breaks.
        running = false;
        startSwitchMode();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Helpers are released and the receiver unregistered only when the activity is finishing;
        // the receiver is registered in onResume.
        if (this.isFinishing()) {
            if (wifiUtils != null) {
                wifiUtils.release();
                wifiUtils = null;
            }
            if (wifiStateMonitor != null) {
                wifiStateMonitor.stopListening();
                wifiStateMonitor = null;
            }
            startSwitchMode();
            unregisterReceiver(wifiStateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ssidText != null) {
            String mySsid = WifiUtil.getSsid(this);
            if (!TextUtils.isEmpty(mySsid) && !mySsid.equalsIgnoreCase("unknown ssid")) {
                // Keep the previous text when the SSID is a placeholder
                ssidText.setText(mySsid);
                // A real SSID (e.g. once location is on) makes the Wi-Fi usable again.
                wifiUnavailable = false;
                // Fills in the password that saveWifiAndNext stored for this SSID, if any.
                String pw = wifiStateMonitor.readValue(mySsid);
                if (!TextUtils.isEmpty(pw)) {
                    passwordEdit.setText(pw);
                }
            }
        }
        checkFrequency();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);

        // The AP password is also fetched here when Wi-Fi is already connected, not only when a
        // broadcast arrives.
        if (WifiUtil.isWifiConnected(this)) {
            Logc.debug("Network connected on resume, start getting module configs.");
            fetchApPassword();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean isOpenGps = LocationUtils.isLocationEnabledViaCallback(this);

        if (!isOpenGps && !gpsSettingsOpened) {
            gpsSettingsOpened = true;
            tips(getString(R.string.please_open_gps_text));
            openLocationSettings();
        }
    }

    public void onWiFiSetting(View view) {
        gotoWiFiSetting();
    }

    /**
     * Does nothing without an SSID or a matching scan entry. It posts to the main looper so that
     * the view updates run on the UI thread, whichever thread calls it.
     */
    private void checkFrequency() {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        ScanResult sr = scanMap.get(ssid.toUpperCase());
        if (null == sr) {
            return;
        }
        final boolean is24g = WifiUtil.is24GhzChannel(sr.frequency);
        this.is5g = !is24g;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (is24g) {
                    is5gText.setVisibility(View.INVISIBLE);
                    nextButton.setText(getString(R.string.next));
                } else {
                    nextButton.setText(getString(R.string.next));
                    // On 5 GHz Next is enabled so that the user can reach the 5 GHz dialog.
                    nextButton.setEnabled(true);

                }
            }
        });
    }

    private void refreshWifiInfo() {
        // Registers a listener that updates the label and password only for a real SSID, and
        // ignores null and placeholder states.
        wifiStateMonitor.listen(new OnWiFiStateListener() {
            @Override
            public void onWiFiChange(final WiFiBean wifiBean) {
                if (wifiBean == null) {
                    return;
                }
                final String ssid = wifiBean.getSsid();
                if (!TextUtils.isEmpty(ssid) && !ssid.equalsIgnoreCase("unknown ssid")) {
                    // Keep the previous text when the SSID is a placeholder
                    ssidText.setText(ssid);
                    password = wifiBean.getPassword();
                    passwordEdit.setText(password);
                }
            }
        });
    }

    private void saveWifiAndNext() {
        // The SSID is read from the label text, not from the ssid field.
        final String ssid = ssidText.getText().toString();
        final String pw = passwordEdit.getText().toString();
        if (ValidationUtil.containsChinese(pw)) {
            tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
            return;
        }
        if (null != rememberCheckBox && rememberCheckBox.isChecked()) {

            // Only passwords of 8 or more characters are remembered. For example, "1234567" is not
            // saved but is still passed on in the WiFiBean.
            if (pw != null && pw.length() >= 8) {
                // 此密码至少在输入的时候为8位--
                wifiStateMonitor.saveValue(ssid, pw);
            }
        }
        currentProductBean.setWiFiBean(new WiFiBean(ssid, pw));

        gotoInstruction();
    }
    private void gotoInstruction() {

        // Next is disabled before the launch so that a second tap cannot start the next screen
        // twice.
        nextButton.setEnabled(false);
        InstructionActivity.launchDefault(this, currentProductBean);
        closeActivity();

    }
    private void onNextClick() {
        // The order of these checks decides which tip wins: a missing Wi-Fi is reported before
        // missing internet.
        if (wifiUnavailable) {
            tips(getString(R.string.dev_change_wifi_cur));
            return;
        }

        if (!internetReachable) {
            tips(getString(R.string.no_inter_txt));
            return;
        }
        if (is5g) {
            showFiveGHint();
        } else {
            if (!wifiConnected) {
                gotoWiFiSetting();
            } else {
                saveWifiAndNext();
            }
        }
    }

    private void showFiveGHint() {
        // Confirm continues on 5 GHz; cancel sends the user to Wi-Fi settings.
        showConfirmDialog(getString(R.string.txt_goon), getString(R.string.txt_sw_net), getString(R.string.txt_5g_tips), new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                gotoWiFiSetting();
            }

            @Override
            public void onConfirmClick(String... strings) {
                saveWifiAndNext();
            }
        });
    }

    private void fetchApPassword() {
        // Only AP-module products fetch a password. Any cached value, including an empty string
        // stored from a null response, skips the request; failures store nothing, so later
        // broadcasts try again.
        if (currentProductBean != null && DevTypeChecker.isApModule(currentProductBean.getModuleId())) {
            String apPwd = BundleHelper.getProtectedStringByIndex(currentProductBean.getProductId());

            if (apPwd != null) {
                Logc.debug("Ap password already in cache.");
                return;
            }

            new BindApiImpl().getHetValueForKey(currentProductBean.getRadioCastName(), new IHttpCallback<String>() {
                @Override
                public void onFailed(int statusCode, Throwable error) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onResponse(String result) {
                    if (result == null) {
                        result = "";
                    }
                    Logc.debug("Got AP password, saving to cache.");
                    BundleHelper.putIndexedString(currentProductBean.getProductId(), result);
                }
            });
        }
    }

    /**
     * The thread created on the first call repeatedly notifies all waiters and waits again until
     * running is false. Each later call interrupts its wait, which gives one more notifyAll and so
     * one more wake-up of the ping thread.
     */
    private void startSwitchMode() {
        if (this.switchModeThread != null) {
            this.switchModeThread.interrupt();
        } else {
            // Wakes the ping thread so it can re-check connectivity
            this.switchModeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (WiFiInfoActivity.this.lock) {
                        while (true) {
                            WiFiInfoActivity.this.lock.notifyAll();
                            if (!WiFiInfoActivity.this.running) {
                                break;
                            }
                            try {
                                WiFiInfoActivity.this.lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "switchMode-");
            this.switchModeThread.start();
        }
    }

    public void openLocationSettings() {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        startActivityForResult(intent, gpsRequestCode);
    }


    /**
     * A missing BSSID counts as not connected. Otherwise the frequency comes from WifiInfo on
     * Lollipop and later, or from the scan map before that, staying 0 when no scan entry exists.
     */
    private void updateWifiState(WiFiBean wifiBean) {
        WifiInfo currInfo = WifiUtil.getConnectionInfo(activityInstance);
        if (currInfo == null || TextUtils.isEmpty(currInfo.getBSSID())) {
            ssidText.setText(R.string.dev_change_wifi);
            is5gText.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.next));
            wifiConnected = false;
        } else {
            wifiConnected = true;
            int freq = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                freq = currInfo.getFrequency();
            } else {
                ScanResult sr = scanMap.get(wifiBean.getSsid().toUpperCase());
                if (sr != null) {
                    freq = sr.frequency;
                }
            }

            boolean is24g = WifiUtil.is24GhzChannel(freq);
            // Next is enabled for an empty password with the box checked or for a stored password
            // of 8 or more characters; the 5 GHz branch enables it as well.
            if (TextUtils.isEmpty(wifiBean.getPassword()) && emptyPassCheckBox.isChecked()) {
                nextButton.setEnabled(true);
            }
            if (!TextUtils.isEmpty(wifiBean.getPassword()) && wifiBean.getPassword().length() >= 8) {
                nextButton.setEnabled(true);
            }

            is5g = !is24g;
            if (is24g) {
                is5gText.setVisibility(View.INVISIBLE);
                nextButton.setText(getString(R.string.next));
            } else {
                nextButton.setText(getString(R.string.next));
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * 另外一种启动方式
     */
    public static void startWithInterceptor(BaseBindActivity ctx, DevProductBean pb, IWiFiInputActivityInterceptor args) {

        // When the interceptor's arguments say no Wi-Fi input view is needed, BLE setup starts
        // directly; null arguments fall through to this screen.
        if (args != null) {
            DevGuideArgsBean guideArgsBean = args.getArgs();
            if (guideArgsBean != null) {
                boolean needWiFiInputView = guideArgsBean.isNeedWiFiInputView();

                if (!needWiFiInputView) {
                    InstructionActivity.launchBleSetup(ctx, pb);
                    return;
                }
            }

        }

        ctx.startActivityWithProduct(WiFiInfoActivity.class, pb);
    }

    /**
     * 启动方法
     */
    public static void start(BaseBindActivity ctx, DevProductBean bean) {

        ctx.startActivityWithProduct(WiFiInfoActivity.class, bean);

    }

    private void checkSsidChanged(String ssid) {
        String ip = IpAddressUtils.getIpAddress(this);
        if ((ip != null) && (!ip.equalsIgnoreCase("0.0.0.0"))) {
            Logc.info("##uu##clife,ping " + ssid + ",ip:" + ip);
            String mySsid = WifiUtil.getSsid(activityInstance);
            if ((mySsid == null) || (!mySsid.equalsIgnoreCase(ssid))) {
                return;
            }
            startSwitchMode();
        }
    }
    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All three actions are handled the same way, by fetching the AP password whenever
            // Wi-Fi is connected.
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if  (WifiUtil.isWifiConnected(WiFiInfoActivity.this)) {
                        Logc.debug("Network connected, start getting module configs.");
                        fetchApPassword();
                    }
                    break;
            }
        }
    };

}
