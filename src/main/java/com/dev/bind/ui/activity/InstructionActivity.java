/*
 * Shows the bind guide, loaded as an HTML5 page in a WebView, and moves to the next bind step once
 * the user ticks the confirmation box. A static mode, set by the launch helpers, chooses the flow:
 * BLE turns Bluetooth on and then scans, camera asks for camera permission and then goes to
 * MacAndImeiActivity or an interceptor-driven path, and default shows the step view and enables
 * Bluetooth only for module 64. initData resolves a Wi-Fi input interceptor, which gotoScan and
 * proceedToBind consult before ScanAndBindActivity starts. Bluetooth enabling reports back through
 * onActivityResult, which continues to scanning only when betweenActForBt is 1.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.WebViewConfigurator;
import com.dev.bind.ui.util.WiFiInputInterceptors;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.communitybase.DeviceApiService;
import com.calsalio.communitybase.DirectCallbackRegistry;
import com.calsalio.module.ProductRegistry;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.base.ModuleFactory;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.device.DevTypeChecker;

/**
 * 配网引导页，引导内容由 HTML5 页面加载
 */


public class InstructionActivity extends BaseBindActivity {
    private CheckBox cb;
    private Button btnScan;
    private View viewBind;
    /**
     * Public and static, and written by the launch helpers just before starting the activity, so
     * the last launcher called decides the flow: 0 is default, 1 is BLE and 2 is camera.
     */
    public static int mode;
    private final static int mode_ble = 0x01;
    private final static int mode_camera = 0x02;
    /**
     * Static; it is cleared in initData and looked up again only when DirectCallbackRegistry has
     * no callback for the current product.
     */
    private static IWiFiInputActivityInterceptor wifiInterceptor;
    private final int REQUEST_ENABLE_BT = 190;
    /**
     * 0 when Bluetooth is requested as the page opens, 1 when the request comes from the scan
     * button. onActivityResult calls gotoScan only for 1.
     */
    private int betweenActForBt = 0;

    private WebView webView;


    public static void launchBleSetup(BaseBindActivity activity, DevProductBean productBean) {
        mode = mode_ble;
        activity.startActivityWithProduct(InstructionActivity.class, productBean);
    }

    /**
     * The two BLE launchers set the same mode, and so do the two camera launchers, so each pair
     * opens an identical page.
     */
    public static void launchBleGuide(BaseBindActivity activity, DevProductBean productBean) {
        mode = mode_ble;
        activity.startActivityWithProduct(InstructionActivity.class, productBean);
    }

    public static void launchCameraScan(BaseBindActivity activity, DevProductBean productBean) {
        mode = mode_camera;
        activity.startActivityWithProduct(InstructionActivity.class, productBean);
    }

    public static void launchCameraGuide(BaseBindActivity activity, DevProductBean productBean) {
        mode = mode_camera;
        activity.startActivityWithProduct(InstructionActivity.class, productBean);
    }

    public static void launchDefault(BaseBindActivity activity, DevProductBean productBean) {
        mode = 0;
        activity.startActivityWithProduct(InstructionActivity.class, productBean);
    }

    private void enableBluetooth() {
        // On one device model the adapter is enabled directly, with no system dialog and so no
        // onActivityResult callback. Elsewhere the system request dialog answers with
        // REQUEST_ENABLE_BT.
        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    private void gotoScan() {
        // With a QR code the page goes straight to ScanAndBindActivity. Without one, the saved
        // SSID and password (empty strings when there is no WiFiBean) go through the interceptor
        // first.
        if (!TextUtils.isEmpty(currentProductBean.getQrCode())) {
            launchAndClose(ScanAndBindActivity.class);
        } else {
            WiFiBean wiFiBean = currentProductBean.getWiFiBean();
            String ssid = wiFiBean == null ? "" : wiFiBean.getSsid();
            String password = wiFiBean == null ? "" : wiFiBean.getPassword();
            launchWithWifiInterceptor(currentProductBean.getModuleId(), ssid, password, ScanAndBindActivity.class);
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        WebViewConfigurator.configureWebView(this, webView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_instruction;
    }

    @Override
    protected void initData() {
        if (currentProductBean != null) {
            // Reset each time because the field is static; otherwise a previous product's
            // interceptor would stay in effect.
            wifiInterceptor = null;
            //如果直接回调了，不需要处理wifi输入界面
            if (DirectCallbackRegistry.findCallback(currentProductBean.getProductId()) == null) {
                wifiInterceptor = WiFiInputInterceptors.findWiFiInputInterceptor(currentProductBean.getModuleId());
            }
            if (wifiInterceptor != null) {
                // The interceptor is initialised with the product id, context and bean before any
                // onInterceptor call in gotoScan or proceedToBind.
                DevArgsBean devArgsBean = new DevArgsBean(currentProductBean.getProductId());
                devArgsBean.setContext(this);
                devArgsBean.setDeviceBean(currentProductBean);
                wifiInterceptor.init(devArgsBean);
            }
        }
        // The guide page loads only for a non-null result with code 0 and a non-empty value;
        // errors are only printed.
        DeviceApiService.getInstance().getHtml5Config().subscribe(result -> {
            if (result == null) {
            } else {
                if (result.getCode() == 0) {
                    ParamValueBean paramValueBean = result.getData();
                    if (paramValueBean == null) return;
                    if (!TextUtils.isEmpty(paramValueBean.getValue())) {
                        String url = paramValueBean.getValue();

                        url = url + "/manages/mobile/bindDevice/addDevice.html";
                        url = buildPageUrl(url, currentProductBean);
                        Logc.d("##uu#3InstructionActivity.url:" + url);
                        webView.loadUrl(url);
                    }
                }
            }

        }, e -> {
            e.printStackTrace();
        });

    }

    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.dev_add_device));

        cb = (CheckBox) findViewById(R.id.sureabove);
        viewBind = findViewById(R.id.step_view);
        btnScan = (Button) findViewById(R.id.start_scan);

        // In BLE mode Bluetooth is requested right away with betweenActForBt at 0, so a successful
        // enable here does not start scanning by itself; the user still presses the button.
        if (InstructionActivity.mode_ble == mode) {
            viewBind.setVisibility(View.GONE);
            betweenActForBt = 0;
            enableBluetooth();

        } else if (InstructionActivity.mode_camera == mode) {
            viewBind.setVisibility(View.GONE);
        } else {
            viewBind.setVisibility(View.VISIBLE);


            //如果为蓝牙设备，那么要使能蓝牙
            if (this.currentProductBean.getModuleId() == 64) {
                betweenActForBt = 0;
                enableBluetooth();
            }
        }
        initWebView();

        // The scan button follows the checkbox; its starting state is set from cb.isChecked
        // further down.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btnScan.setEnabled(isChecked);
        });

        btnScan.setOnClickListener(v -> {

            int scanPattern = InstructionActivity.mode;      //mode 为扫描模式
            if (InstructionActivity.mode_ble == scanPattern) {
                // 1.判断设置
                if (BleUtil.isSupportBle(activityInstance) && BleUtil.isBleEnable(activityInstance)) {
                    gotoScan();
                } else {
                    betweenActForBt = 1;
                    enableBluetooth();
                }

            } else if (InstructionActivity.mode_camera == scanPattern) {
                //因为google版本的兼容性问题，必须要动态申请摄像头权限，在23以前的不用做动态申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Camera permission is requested at run time on API 23 and above. A denial
                    // does nothing and leaves the user on this page.
                    RxPermissions.getInstance(AppDelegate.getAppContext())
                            .request(Manifest.permission.CAMERA)
                            .subscribe((aBoolean) -> {
                                if (aBoolean) {
                                    proceedToBind();
                                } else {
                                }
                            });
                } else {
                    proceedToBind();
                }
            } else {
                // Default mode treats module 64 like BLE mode: scanning starts only if BLE is
                // supported and enabled; otherwise it asks for Bluetooth with betweenActForBt at
                // 1.
                if (currentProductBean.getModuleId() == 64) {
                    //检测蓝牙状态
                    if (BleUtil.isSupportBle(activityInstance) && BleUtil.isBleEnable(activityInstance)) {
                        gotoScan();
                    } else {
                        betweenActForBt = 1;
                        enableBluetooth();
                    }
                } else {
                    gotoScan();
                }
            }
        });

        setLeftClick(v -> exitPage());

        btnScan.setEnabled(cb.isChecked());

        // Bind types and modules without Wi-Fi input label the button "next" instead of the scan
        // label.
        if (DevTypeChecker.isNoWiFiInputBindType(currentProductBean.getBindType()) ||
                DevTypeChecker.isNoWiFiInputModule(currentProductBean.getModuleId())) {
            btnScan.setText(getString(R.string.next));
        } else {
            btnScan.setText(getString(R.string.start_scan_dev));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled Bluetooth request shows a tip; other result codes are ignored.
        if (REQUEST_ENABLE_BT == requestCode) {
            if (resultCode == RESULT_OK) {
                Logc.d("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                if (betweenActForBt == 1) {
                    gotoScan();
                }
            } else if (resultCode == RESULT_CANCELED) {
                tips(getString(R.string.open_ble_failed));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then exitPage may start WiFiInfoActivity and close the
        // page.
        super.onBackPressed();
        exitPage();
    }

    private void exitPage() {
        // Only default mode goes back to WiFiInfoActivity on exit; BLE and camera modes just
        // close.
        if (mode == 0) {
            startActivityWithProduct(WiFiInfoActivity.class, currentProductBean);
        }
        closeActivity();
    }


    private void proceedToBind() {
        // The interceptor is used only when no ModuleFactory is registered for the product. If
        // onInterceptor returns true, its callback later stores the result on the product and
        // starts ScanAndBindActivity. If it returns false, or no interceptor applies,
        // MacAndImeiActivity starts.
        ModuleFactory moduleFactory = (ModuleFactory) ProductRegistry.getInstance().getModule(currentProductBean.getProductId());
        if (wifiInterceptor != null && moduleFactory == null) {
            WiFiBean wiFiBean = currentProductBean.getWiFiBean();
            String ssid = wiFiBean == null ? "" : wiFiBean.getSsid();
            String password = wiFiBean == null ? "" : wiFiBean.getPassword();
            int modelId = currentProductBean.getModuleId();
            boolean cancel = wifiInterceptor.onInterceptor(new WiFiInputParamBean(modelId, this, ssid, password), object -> {
                currentProductBean.setObject(object);
                launchAndClose(ScanAndBindActivity.class);
            });
            if (cancel)
                return;
        }
        launchAndClose(MacAndImeiActivity.class);
    }

    // bindType 仅支持 1、2，其余按 1 处理
    private String buildBindTypeQuery(DevProductBean currentProductBean) {
        StringBuffer buff = new StringBuffer();
        if (currentProductBean != null) {
            int bindType = currentProductBean.getBindType();
            // For example, bindType 3 with productId 1024 gives "?bindType=1&productId=1024"; a
            // null bean gives an empty string.
            if (bindType != 1 && bindType != 2) {
                bindType = 1;
            }
            buff.append("?")
                    .append("bindType=").append(bindType)
                    .append("&")
                    .append("productId=").append(currentProductBean.getProductId())
            ;
        }
        return buff.toString();

    }

    private String buildPageUrl(String url, DevProductBean devProductBean) {
        String finalUrl = "";
        if (url.startsWith("https")) {
            finalUrl = url + buildBindTypeQuery(devProductBean);
        } else if (url.startsWith("http")) {
            finalUrl = url + buildBindTypeQuery(devProductBean);
        } else {
            url = "http://" + url;
            finalUrl = url + buildBindTypeQuery(devProductBean);
        }

        Logc.d("## WebHtmlUrl=" + finalUrl);
        return finalUrl;
    }

    /**
     * If onInterceptor returns true, the launch waits for its callback, which first stores the
     * data on the product. A null activityClazz means no activity is started on either path.
     */
    private void launchWithWifiInterceptor(int moduleId, String ssid, String password, Class activityClazz) {
        if (wifiInterceptor != null) {
            boolean cancel = wifiInterceptor.onInterceptor(new WiFiInputParamBean(moduleId, this, ssid, password), data -> {
                currentProductBean.setObject(data);
                if (activityClazz != null) launchAndClose(activityClazz);
            });
            if (cancel)
                return;
        }
        if (activityClazz != null) launchAndClose(activityClazz);
    }

    /**
     * The next page is started with the current product before this one closes, so the product
     * travels forward.
     */
    private void launchAndClose(Class clazz) {
        startActivityWithProduct(clazz, currentProductBean);
        closeActivity();
    }
}
