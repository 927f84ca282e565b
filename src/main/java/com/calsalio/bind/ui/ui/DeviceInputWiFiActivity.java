/*
 * Collects the Wi-Fi name and password a device should join, then hands them, together with the
 * product model, to DeviceScanActivity. initView reads the DeviceProductBean extra. For Bluetooth
 * modules it hides the Wi-Fi form and prepares the BLE API; for the rest it guards the password
 * field against Chinese characters and short lengths. It also loads a help URL from the URL API
 * into a WebView and subscribes to SSID updates that fill in the network name and stored password.
 * Tapping next runs onStartBind: BLE modules first require location and Bluetooth through system
 * screens, then checkAndProceed requires location and jumpToScan moves on. onDestroy releases the
 * WebView and the SSID subscription.
 */
package com.calsalio.bind.ui.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.BindController;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleChecker;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.ApWifiUtils;
import com.calsalio.bind.logic.api.bind.modules.ble.BleBindHelper;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.BindUtil;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.statistics.BindStatistics;
import com.calsalio.bind.ui.widget.edittext.HidePwdEditText;
import com.calsalio.bluetoothbase.utils.BluetoothUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import rx.functions.Action1;

/**
 * 输入wifi信息
 *
 */
public class DeviceInputWiFiActivity extends BaseBindActivity {
    private TextView ssidView; // wifi的名称
    private HidePwdEditText passwordEdit; // 密码输入框
    private CheckBox rememberCheck; // 记住密码
    private WebView webView; // 网页
    private WebSettings webSettings; // WebSettings
    /**
     * Holds the Wi-Fi name and password inputs; it is hidden for Bluetooth modules.
     */
    private View wifiMainLayout;
    /**
     * One dialog is reused for every Wi-Fi warning; showWifiDialog dismisses and reconfigures it
     * instead of stacking new ones.
     */
    private CommonDialog wifiDialog;
    /**
     * Its enabled state is set by the password watcher, by updateNextButtonState and by the
     * Bluetooth branch of initView.
     */
    private Button nextButton ;
    /**
     * Request code for the system enable-Bluetooth screen, matched in onActivityResult.
     */
    private final int REQUEST_BT = 190;
    /**
     * Request code for the location settings screen; its result code is not consulted, and
     * provider state is read again instead.
     */
    private int gpsRequestCode = 3;

    @Override
    public int getLayoutId() {
        return R.layout.device_input_ssid_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initView() {

         super.initView();

        setTopTitle(getResources().getString(R.string.bind_type_top_name));

        // The product model must arrive under KEY_DEVICE_PRODUCT; every module-id lookup below
        // depends on it.
        deviceProduct = (DeviceProductBean)
                getIntent().getExtras().getSerializable(BaseBindActivity.KEY_DEVICE_PRODUCT);

        // Configured before the URL fetch further down, so a URL that arrives later loads with
        // these settings.
        initWebView();
        Thread.currentThread().getName();

        ssidView = (TextView) findViewById(R.id.ssid);
        passwordEdit = (HidePwdEditText) findViewById(R.id.pass);
        rememberCheck = (CheckBox) findViewById(R.id.remeber);
        wifiMainLayout = findViewById(R.id.bind_wifi_main);
        nextButton =(Button) findViewById(R.id.bind_next);
        //默认可点击
        nextButton.setEnabled(true);

        // Catching here shows a failure as a tip and lets the rest of initView, including the URL
        // fetch and SSID subscription, still run.
        try {
            // Bluetooth modules skip the Wi-Fi form; the BLE API is prepared with this activity
            // and the module id before any bind starts.
            if (BleBindHelper.isBleModule(deviceProduct.getModuleId())) {
                wifiMainLayout.setVisibility(View.GONE);
                //蓝牙设备不需要输入wifi
                nextButton.setEnabled(true);
                BindController.getInstance().getBleApi().prepare(this, deviceProduct.getModuleId());

            } else {
                //密码输入框
                passwordEdit.addTextChangedListener(new TextWatcher(){ //设置编辑框内容改变的监听

            
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(BindUtil.containsChinese(s.toString())){
                            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                            nextButton.setEnabled(false);
                        }else{
                            nextButton.setEnabled(true);

                        }
                        //密码为空或不少于8位时才可点击
                        if(s != null && (s.length()  >=8 || s.length() == 0)){
                            nextButton.setEnabled(true);

                        }else{
                            nextButton.setEnabled(false);

                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                }); //密码不能是汉字
                // The filter runs on each insertion: if the inserted chunk contains Chinese
                // characters, the whole chunk is replaced with empty text. Pasting "ab中" therefore
                // inserts nothing, not "ab"; other input passes through unchanged.
                passwordEdit.setFilters(new InputFilter[]{
                     new InputFilter() {

                         @Override
                         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                             Logc.d("-start-"+start+"-end-"+end+"-dstart-"+dstart+"-dend-"+dend);

                              if(BindUtil.containsChinese(source.toString())){
                                  tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                                  source="";
                              }
                             return source;
                         }
                     }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }

        // The URL API delivers a page URL for this product asynchronously. Only a non-empty URL is
        // loaded into the WebView, and errors are just printed, so the form stays usable without
        // the page.
        BindController.getInstance().getUrlApi().fetchUrl(new Action1() {
            @Override
            public void call(Object o) {
                handleUrl((String) o);
            }

            private void handleUrl(String url) {
                if(!TextUtils.isEmpty(url)){
                    webView.loadUrl(url);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            private void handleError(Throwable throwable) {
                throwable.printStackTrace();
            }
        },deviceProduct);

        // Each SSID update fills in the name and any stored password, with null fields shown as
        // empty text, and closes an open Wi-Fi warning because a network is now known.
        BindController.getInstance().getSsidApi().observeSsid(
                DeviceInputWiFiActivity.this,
                new Action1() {
                    @Override
                    public void call(Object o) {
                         handleSsidInfo((SSidInfoBean)o);
                    }

                    private void handleSsidInfo(SSidInfoBean pojo) {
                        if(pojo != null){
                            ssidView.setText(pojo.getSsid()== null ?"" :pojo.getSsid());
                            passwordEdit.setText(pojo.getPass()==null?"" : pojo.getPass());
                            if(wifiDialog != null){
                                wifiDialog.dismiss();
                            }
                        }
                    }
                }, new Action1() {

                    @Override
                    public void call(Object throwable) {
                        handleSsidError((Throwable)throwable);
                    }

                    private void handleSsidError(Throwable throwable) {
                        //获取失败时清除已显示的wifi信息
                        if(!TextUtils.isEmpty(ssidView.getText())){
                            ssidView.setText("");
                            passwordEdit.setText("");
                            updateNextButtonState();
                        }
                    }
                }
        );
        // Created last; showWifiDialog also creates one if it is still null when a warning is
        // needed.
        wifiDialog = new CommonDialog(this);
    }

    /**
     * Checked in order: a BLE module always enables next. With no Wi-Fi connection, next is
     * disabled and a dialog leads to settings. An AP-type module while the phone is on the
     * device's own hotspot gets the same treatment with a different message. Otherwise only an
     * empty password disables next; a non-empty one leaves the current state unchanged.
     */
    private void updateNextButtonState() {

        if(isBleModule()){
            nextButton.setEnabled(true);
            return;
        }
        if(!BindUtil.isWifiConnected(this)){
            nextButton.setEnabled(false);
            showWifiDialog(getResources().getString(R.string.bind_wifi_tips),
                    getResources().getString(R.string.bind_wifi_check_wifi),
                    getResources().getString(R.string.bind_wifi_oh_yes),
                    new BaseDialog.OnDialogClickListener(){

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onConfirmClick(String... args) {
                            openWifiSettings();
                        }
                    } );

        }
        else if((isApModule() || ApModuleChecker.isApConfigModule(deviceProduct.getModuleId()) )&& isConnectedToApWifi()){
            nextButton.setEnabled(false);
            showWifiDialog(getResources().getString(R.string.bind_wifi_tips),
                    getResources().getString(R.string.bind_wifi_check_wifi_not_ap),
                    getResources().getString(R.string.bind_wifi_oh_yes),
                    new BaseDialog.OnDialogClickListener(){

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onConfirmClick(String... args) {
                            openWifiSettings();
                        }
                    } );
        }else{
            //密码为空时不可点击
            if(passwordEdit != null)
            {
                if(TextUtils.isEmpty(passwordEdit.getText().toString())){
                    nextButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * 是否连接到ap热点wifi 是 不允许绑定
     */
    private boolean isConnectedToApWifi() {
        String ssid = ApWifiUtils.getCurrentSsid(this);

        // Matching is by substring: with a broadcast name "ABC", an SSID "ABC_1234" counts as the
        // device hotspot and "Home" does not. A null SSID or a null product gives false.
        if (ssid!= null && deviceProduct != null && ssid.contains(deviceProduct.getRadioCastName())) {
            return true;

        }

        return false;
    }

    /**
     * JavaScript and DOM storage are on, zoom is off, and wide viewport with overview mode fits
     * the page to the screen width. LOAD_NO_CACHE fetches from the network on every load.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        webView.setWebChromeClient(new WiFiChromeClient());
        webView.setWebViewClient(new WiFiWebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists from API 21; blocking mixed content keeps http resources out
        // of https pages.
        if(Build.VERSION.SDK_INT>=21)
        {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private class WiFiChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    private class WiFiWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding, so such a page stays
            // blank.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Each missing prerequisite opens a system
     * screen and stops, so the user must tap again afterwards: BLE modules need location, then
     * Bluetooth, then checkAndProceed; other modules go straight to checkAndProceed.
     */
    public void onStartBind(View v) {
        try {

            BindStatistics.onEvent(DeviceInputWiFiActivity.this, PAGE_INPUT_WIFI_NEXT);

            if (!isBleModule()) {
                checkAndProceed();

            } else {
                // 开启gps
                if (!isGpsEnabled()) {
                    requestGpsEnable();
                } else {
                    if (!isBluetoothReady()) {
                        requestBluetoothEnable();

                    } else {
                        checkAndProceed();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }
    }

    /**
     * Returns whether BLE is switched on, but throws when it is unsupported; onStartBind catches
     * this and shows the message as a tip.
     */
    public boolean isBluetoothReady() throws Exception {
        if (BluetoothUtils.isBleSupported(AppDelegate.getAppContext())) {
            boolean enable = BluetoothUtils.isBleEnabled(AppDelegate.getAppContext());
            return enable;
        } else {
            throw new Exception("本机没有找到蓝牙硬件或驱动");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These results are only logged or shown as tips; nothing continues automatically, and the
        // next tap on the button re-runs the checks.
        if (this.REQUEST_BT == requestCode) {
            if (resultCode == RESULT_OK) {
                Logc.d("@@@@@@@@@@@@@ inoput 蓝牙开启成功");

            }
            else if (resultCode == RESULT_CANCELED) {
                tips("蓝牙开始失败");
            }

        }

        // The settings screen's result code is ignored; success is judged only by whether a
        // location provider is now enabled.
        if (gpsRequestCode == requestCode) {
            if (isGpsEnabled()) {
                Logc.d("============ 打开定位成功");
            } else {
                tips("打开定位失败");
            }
        }
    }

    /**
     * Checks the final text for Chinese characters once more. It then asks the SSID API to build
     * the info bean from the password and the remember flag. The bean goes under "SSidInfoBean"
     * and the product under KEY_DEVICE_PRODUCT to DeviceScanActivity.
     */
    private void jumpToScan() {
        String pass = passwordEdit.getText().toString();
        if(BindUtil.containsChinese(pass)){
            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
        }else{
            boolean rememberPass = rememberCheck.isChecked();
            SSidInfoBean pojo = BindController.getInstance().getSsidApi().buildSsidInfo(pass, rememberPass);
            Bundle argument = new Bundle();
            argument.putSerializable("SSidInfoBean",pojo);
            argument.putSerializable(BaseBindActivity.KEY_DEVICE_PRODUCT,deviceProduct);
            jumpToTarget(DeviceScanActivity.class,argument);
        }

    }

    /**
     * Location is required for every module type before scanning; when it is off, a tip is shown
     * and the location settings screen opens instead of moving on.
     */
    private void checkAndProceed() {

        if (!isGpsEnabled()) {
            tips(getResources().getString(R.string.bind_wifi_turn_on_gps));
            requestGpsEnable();
        } else {
            jumpToScan();
        }
    }

    private void requestBluetoothEnable() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_BT);
    }

    /**
     * 打开wifi设置界面
     */
    private void openWifiSettings(){

        BindStatistics.onEvent(DeviceInputWiFiActivity.this,PAGE_CHANGE_WIFI);

        // SDK_INT above 10 holds from API 11 up, which opens the general settings screen; only
        // older systems open wireless settings directly.
        if (Build.VERSION.SDK_INT > 10) {
            // 3.0以上打开设置界面
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        } else {
            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
    /**
     * Public View-taking entry point for the same settings jump, so it can serve as a click
     * handler.
     */
    public void onWiFiSetting(View v) {
        openWifiSettings();
    }

    /**
     * Dismisses the shared dialog if it exists, or creates it, then sets title, message, buttons
     * and listener and shows it; taps outside do not close it.
     */
    private void showWifiDialog(String title,String msg,String btnTxt,BaseDialog.OnDialogClickListener onl){
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        } else {
            wifiDialog = new CommonDialog(this);
        }
        wifiDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        wifiDialog.setTitleText(title);
        wifiDialog.setMessageText(msg);
        wifiDialog.setConfirmText(btnTxt);
        wifiDialog.setTitleGravity(Gravity.CENTER);
        wifiDialog.setMessageGravity(Gravity.CENTER);
        wifiDialog.setCanceledOnTouchOutside(false);//点击空白不可以消失
        wifiDialog.setCancelText(getString(R.string.bind_cancel));
        wifiDialog.setOnDialogClickListener(onl);
        wifiDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and dropped, and release() pairs with the observeSsid
        // subscription made in initView.
        if(null != webView){
            webView.destroy();
            webView = null;
        }
        BindController.getInstance().getSsidApi().release();
    }

    /**
     * Either the GPS or the network location provider counts as enabled; for example, network-only
     * location returns true.
     */
    public boolean isGpsEnabled() {
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        boolean isGpsEnable = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsEnable || isNetworkEnable;
    }

    /**
     * Opened for a result with gpsRequestCode, so onActivityResult can re-read provider state when
     * the user returns.
     */
    public   void requestGpsEnable (){
        Intent turnOnGps = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(turnOnGps, gpsRequestCode);
    }
}
