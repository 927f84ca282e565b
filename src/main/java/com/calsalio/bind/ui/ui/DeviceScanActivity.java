/*
 * Runs the device discovery and binding screen. It reads the target product and Wi-Fi details from
 * the launching intent, registers scan and bind callbacks with the bind SDK reached through
 * BindController, and starts a flow chosen by the product's bind mode. Scan results either bind a
 * QR-code target found by MAC, fill a sorted, de-duplicated list for the user to pick from, or
 * bind the first reported device directly. Bind progress updates the loading dialog, success plays
 * a fade and then closes this screen and earlier setup screens, and each failure opens a retry
 * dialog that stops the SDK and then rescans, rebinds or closes. The selecting flag and the
 * productMap/productList pair are shared between the callbacks, item clicks and resetScan.
 */
package com.calsalio.bind.ui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.logic.BindController;
import com.calsalio.bind.logic.api.ApiService;
import com.calsalio.bind.logic.api.bind.modules.ble.BleBindHelper;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.callback.BindCallback;
import com.calsalio.bind.logic.sdk.callback.ScanCallback;
import com.calsalio.bind.ui.BindUiManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adapter.DeviceScanAdapter;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.widget.dialog.LoadingDialog;
import com.calsalio.bind.ui.widget.dialog.SuccessTipDialog;
import com.calsalio.bind.ui.widget.progressbar.BindProgressBar;
import com.calsalio.bind.ui.widget.ripple.RippleBackground;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.activity.BindChooseWiFiActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.calsalio.ui.sdk.listener.DialogClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * deviceProduct, used throughout, is not declared here and is inherited from the superclass; it
 * holds the target product and receives the name and code of any device picked from the list.
 */
public class DeviceScanActivity extends BaseBindActivity {

    private SSidInfoBean ssidInfo = null; // wifi信息
    private View scanningView = null;
    private XRecyclerView scanList;
    /**
     * The adapter is given this same list object, so positions in the adapter index straight into
     * productList, and it is always rebuilt from productMap values rather than appended to.
     */
    private List<DeviceProductBean> productList = new ArrayList<>();
    /**
     * Keys are MAC addresses upper-cased, so "aa:bb" and "AA:BB" count as one device; only the
     * first report of a MAC is stored.
     */
    private HashMap<String, DeviceProductBean> productMap = new HashMap<>();
    private DeviceScanAdapter scanAdapter;
    private LoadingDialog loadingDialog;
    private BindProgressBar scanProgressBar;
    private PowerManager.WakeLock wakeLock;
    private RippleBackground ripple;
    private TextView caption;
    private TextView typeLabel;
    private LinearLayout scanningLayout;
    private LinearLayout successLayout;
    /**
     * Once true, onScanResult ignores every later result and startBindDevices does nothing; only
     * resetScan sets it back to false.
     */
    private boolean selecting = false;


    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(DeviceProductBean... devices) {
            if (!selecting) {
                // In QR-code mode only the device whose BLE MAC equals the target MAC, ignoring
                // case, is bound; the first match wins.
                if (deviceProduct.getBindMode() == BindMode.QRCODE) {
                    for (DeviceProductBean device : devices) {
                        if (device.getBleBean().getMac().equalsIgnoreCase(deviceProduct.getDeviceMacAddr())) {
                            bindDevice(device);
                            return;
                        }
                    }
                    // This is reached only when no scanned device matches the target MAC.
                    // The failure dialog is shown and the list or bind branch below is skipped.
                    onScanFailed("device not find!");
                    return;
                }
                // BLE, AP and AP-config modules get a list to choose from; every other module
                // binds the first reported device without showing a list.
                boolean showScanList = isBleModule() || isApModule() || isApConfigModule();
                if (showScanList) {
                    System.err.println("uu ########### 展示扫描列表 " + deviceProduct.getModuleId());
                    for (DeviceProductBean tmpDevice : devices) {
                        if (tmpDevice != null) {
                            if (!TextUtils.isEmpty(tmpDevice.getDeviceMacAddr())) {
                                // Null beans, beans without a MAC and MACs already in the map are
                                // skipped, so repeated scan reports do not duplicate rows.
                                if (!productMap.keySet().contains(tmpDevice.getDeviceMacAddr().toUpperCase())) {
                                    if (isMatchingDevice(tmpDevice)) {
                                        productMap.put(tmpDevice.getDeviceMacAddr().toUpperCase(), tmpDevice);
                                        // The bound-status lookup runs only for a non-zero product
                                        // id. Its success callback gets a MAC string and looks it
                                        // up in productMap, so a row is flagged only when that
                                        // string matches an upper-cased key.
                                        if (tmpDevice.getProductId() != 0) {
                                            BindController.getInstance().getDeviceApi().isBind(tmpDevice.getProductId(), tmpDevice.getDeviceMacAddr(), new Action1() {
                                                @Override
                                                public void call(Object deviceMac) {
                                                    handleBindResult((String) deviceMac);
                                                }

                                                private void handleBindResult(String deviceMac) {
                                                    //已经被绑定
                                                    DeviceProductBean deviceBean = productMap.get(deviceMac);
                                                    if (deviceBean != null) {
                                                        deviceBean.setIsBind(true);
                                                        // The list is rebuilt from the map and sorted again
                                                        // so the adapter sees the new isBind flag.
                                                        productList.clear();
                                                        productList.addAll(productMap.values());
                                                        Collections.sort(productList);
                                                        scanAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }, new Action1() {
                                                @Override
                                                public void call(Object throwable) {
                                                    handleBindError((Throwable) throwable);
                                                }

                                                private void handleBindError(Throwable e) {
                                                    e.printStackTrace();
                                                    System.err.println("uu #######isBind.Throwable " + e.getMessage());
                                                }
                                            });

                                        }
                                    }
                                }
                            }
                        }
                    }
                    // All map entries are re-listed, not just new ones, and sorted by the bean's
                    // own ordering. Bound-status answers can arrive after this and trigger a
                    // second rebuild.
                    productList.clear();
                    productList.addAll(productMap.values());
                    Collections.sort(productList);
                    scanAdapter.setListAll(productList);
                    showScanList();
                } else {
                    System.err.println("uu ########### 不展示扫描列表 " + deviceProduct.getModuleId());
                    hideScanList();
                    // startBindDevices binds only devices[0] and sets selecting, so later scan
                    // results for this run are dropped.
                    startBindDevices(devices);
                }
                // The scanning view is hidden whichever branch ran; the QR-code branch returns
                // before reaching this line.
                hideScanningView();
            }
        }

        @Override
        public void onScanProgress(int progress) {
            // The value reaches the bar only while it is visible, as updateProgress checks.
            updateProgress(progress);
        }

        @Override
        public void onScanFailed(String msg) {
            // Exit stops the SDK, finishes the Wi-Fi input screen and closes this one. Rescan also
            // stops the SDK, but only a BLE module restarts scanning; any other module closes.
            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu===== DeviceScanActivity onScanFailed " + msg);
            hideScanningView();
            if (!TextUtils.isEmpty(msg)) {
            }
            // 是否重新扫描
            showTwoButtonDialog(getResources().getString(R.string.bind_scanning_failed),
                    getResources().getString(R.string.bind_scanning_do_rescan),
                    getResources().getString(R.string.bind_scanning_rescan),
                    getResources().getString(R.string.bind_exit), new DialogClickListener() {
                        @Override
                        public void onCancelClick() {
                            BindController.getInstance().getBindSdk().stop();
                            ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                            closeActivity();
                        }

                        @Override
                        public void onConfirmClick(String... args) {
                            BindController.getInstance().getBindSdk().stop();
                            // 重新扫描
                            if (isBleModule()) {
                                resetScan();
                            } else {
                                closeActivity();
                            }
                        }
                    });
        }
    };

    private BindCallback bindCallback = new BindCallback() {

        @Override
        public void onBindProgress(int progress) {
            // 正在绑定
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // Progress and "%" are passed as separate format arguments, so for progress 45 the
                // resource text decides where "45" and "%" appear.
                String format = String.format(getResources().getString(R.string.bind_bindding_text), progress, "%");
                loadingDialog.setProgressText(format);
            }
        }

        @Override
        public void onBindSuccess(final DeviceBean device) {
            // 绑定成功
            Logc.info("############### 绑定成功");
            // Reporting the result and closing the screens happen only after the fade animation
            // ends.
            playSuccessAnimation(device);
        }

        @Override
        public void onBindFailed(String msgTip) {
            // 绑定失败
            if (loadingDialog != null) {
                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "############### onBindFailed 关闭loading " + msgTip);
                loadingDialog.dismissLoading();
            }
            // The SDK is stopped before the user chooses, so both buttons begin from a stopped
            // state.
            BindController.getInstance().getBindSdk().stop();
            // 是否重新绑定
            showTwoButtonDialog(getResources().getString(R.string.bind_bindding_failed),
                    getResources().getString(R.string.bind_bindding_do_rebind),
                    getResources().getString(R.string.bind_bindding_rebind),
                    getResources().getString(R.string.bind_cancel), new DialogClickListener() {
                        @Override
                        public void onCancelClick() {
                            //重新扫描绑定
                            if (isBleModule()) {
                                if (deviceProduct != null && deviceProduct.getBindMode() == BindMode.QRCODE) {
                                    closeActivity();
                                } else {
                                    setTopTitle(getResources().getString(R.string.bind_top_sanning));
                                    resetScan();
                                }
                            } else {
                                closeActivity();
                            }
                            jumpWhenReady();
                        }

                        @Override
                        public void onConfirmClick(String... args) {
                            //重新绑定
                            if (deviceProduct.getBindMode() == BindMode.QRCODE) {
                                try {
                                    showBindingView();
                                    BindController.getInstance().getBindSdk().rebind();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Only BLE modules can rebind from here; other modules close the
                            // screen.
                            if (isBleModule()) {
                                try {
                                    showBindingView();
                                    BindController.getInstance().getBindSdk().rebind();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tips(e.getMessage());
                                }
                            } else {
                                closeActivity();
                            }
                            jumpWhenReady();
                        }
                    });
        }
    };

    @Override
    protected void onLoginoutListener(String msg) {
        // The base handling runs first, then the SDK is told of the logout with the same message.
        super.onLoginoutListener(msg);
        BindController.getInstance().getBindSdk().onLogout(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_device_scan_activity;
    }

    @Override
    public void initView() {
        super.initView();
        // 此界面需要目标设备参数信息 以及 指定 wifi 信息
        setTopTitle(getResources().getString(R.string.bind_top_sanning));

        // Both extras are read under these keys. Without extras, ssidInfo stays null and
        // deviceProduct keeps its inherited value.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            ssidInfo = (SSidInfoBean) bundle.getSerializable("SSidInfoBean");
            this.deviceProduct = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }

        // 设置进度条
        scanProgressBar = (BindProgressBar) this.findViewById(R.id.bar_scanning);
        // initScanList later looks the bar up again inside the scanning view and resets it to 0.
        updateProgress(0);

        // 设置波纹动画
        ripple = (RippleBackground) this.findViewById(R.id.rl_ripple);

        // 设置绑定文字信息
        caption = (TextView) this.findViewById(R.id.tv_caption);
        typeLabel = (TextView) this.findViewById(R.id.tv_type);

        // 设置绑定和动画层
        scanningLayout = (LinearLayout) this.findViewById(R.id.ll_bind_scanning);
        successLayout = (LinearLayout) this.findViewById(R.id.ll_bind_success);


        // Both callbacks are registered before startBindByMode, so events raised once the SDK
        // starts reach this screen.
        BindController.getInstance().getBindSdk().setBindCallback(bindCallback);
        BindController.getInstance().getBindSdk().setScanCallback(scanCallback);
        //初始化异步扫描列表
        initScanList();
        initLoadingDialog();

        // A full wake lock keeps the screen on during scanning and binding; onDestroy releases it.
        acquireWakeLock();

        startBindByMode();
    }


    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }


    private void updateProgress(int progress) {
        // A null or GONE bar ignores the call, so progress sent before layout or after hiding does
        // nothing.
        if (scanProgressBar != null && scanProgressBar.getVisibility() != View.GONE)
            scanProgressBar.setProgress(progress);
    }

    private void hideScanningView() {
        // scanningView is set in initScanList, which must run before any of these visibility
        // helpers.
        if (scanningView.getVisibility() != View.GONE) {
            scanningView.setVisibility(View.GONE);
        }
    }

    private void hideScanList() {
        if (scanList.getVisibility() != View.GONE) {
            scanList.setVisibility(View.GONE);
        }
    }

    private void showScanList() {
        if (scanList.getVisibility() != View.VISIBLE) {
            scanList.setVisibility(View.VISIBLE);
        }
        hideScanningView();
    }


    /**
     * Used by resetScan to leave the binding view: the ripple is stopped and hidden, and the
     * scanning layout is shown again.
     */
    private void showScanningLayout() {
        if (ripple.getVisibility() != View.GONE) {
            ripple.stopRippleAnimation();
            ripple.setVisibility(View.GONE);
        }
        if (scanningLayout.getVisibility() != View.VISIBLE) {
            scanningLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the list and scanning views with the ripple animation. QR-code mode shows a fixed
     * caption and the target MAC; other modes show the product name and code, which a list click
     * copies into deviceProduct.
     */
    private void showBindingView() {
        hideScanList();
        hideScanningView();
        setTopTitle(getResources().getString(R.string.bind_top_binding));

        ripple.setVisibility(View.VISIBLE);
        ripple.startRippleAnimation();
        if (deviceProduct.getBindMode() == BindMode.QRCODE) {
            caption.setText(getString(R.string.bind_ble_device));
            typeLabel.setText(deviceProduct.getDeviceMacAddr());
        } else {
            caption.setText(deviceProduct.getProductName());
            typeLabel.setText(deviceProduct.getProductCode());
        }

    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(DeviceScanActivity.this);
        // Closing the loading dialog does not end binding directly; it asks the user first.
        loadingDialog.setOnCloseListener(() -> onBindOver());
    }

    final void onBindOver() {
        showOverBindDialog();
    }

    /**
     * Cancel keeps binding and resets the dialog progress to 0. Confirm dismisses the dialog and
     * stops the SDK, then closes in QR-code mode, rescans for a BLE module, and closes otherwise.
     */
    private void showOverBindDialog() {
        showTitleDialog(getResources().getString(R.string.bind_bindding_over),
                getResources().getString(R.string.bind_over_bind),
                getResources().getString(R.string.bind_cancel), new DialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        loadingDialog.setProgress(0);
                    }

                    @Override
                    public void onConfirmClick(String... args) {
                        loadingDialog.dismissLoading();
                        BindController.getInstance().getBindSdk().stop();
                        if (deviceProduct.getBindMode() == BindMode.QRCODE) {
                            closeActivity();
                            return;
                        }
                        // 重新扫描
                        if (isBleModule()) {
                            setTopTitle(getResources().getString(R.string.bind_top_sanning));
                            resetScan();
                        } else {
                            closeActivity();
                        }

                    }
                });
    }

    private void startBindByMode() {
        if (deviceProduct != null) {
            // Auto-bind skips scanning and binds the target product itself.
            if (deviceProduct.isAutoBind()) {
                hideScanList();
                startBindDevices(deviceProduct);
                return;
            }
            // NORMAL starts with the product's existing module id, while QR-code and BLE modes set
            // module id 16 before starting. Any other mode, or a null deviceProduct, starts
            // nothing.
            if (deviceProduct.getBindMode() == BindMode.NORMAL) {
                BindController.getInstance().getBindSdk().start(this, deviceProduct, ssidInfo);
            } else if (deviceProduct.getBindMode() == BindMode.QRCODE) {
                showBindingView();
                deviceProduct.setModuleId(16);
                BindController.getInstance().getBindSdk().start(this, deviceProduct, ssidInfo);
            } else if (deviceProduct.getBindMode() == BindMode.BLE) {
                // 蓝牙直接绑定， 添加默认 module
                deviceProduct.setModuleId(16);
                BindController.getInstance().getBindSdk().start(this, deviceProduct, ssidInfo);
            }

        }
    }

    private void resetScan() {
        // selecting is cleared first so the restarted scan's results are accepted. Map, list and
        // adapter are emptied so old rows do not come back, then the scanning layout returns
        // before the restart.
        selecting = false;
        productMap.clear();
        productList.clear();
        scanAdapter.clear();
        showScanningLayout();
        startBindByMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is stopped and the wake lock released when the screen goes away, whichever path
        // closed it.
        BindController.getInstance().getBindSdk().stop();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    private boolean showSuccessTip() {
        new SuccessTipDialog(this).showTip();
        // It always returns true, so the delayed finish in showBindSuccess always runs.
        return true;
    }

    /**
     * Dismisses the loading dialog, shows a success dialog that outside touches cannot close plus
     * a tip, then calls finishBinding after 1000 ms.
     */
    private void showBindSuccess(final DeviceBean device) {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }

        final CommonSaveDialog dialog = new CommonSaveDialog(this);
        dialog.setContentView(R.layout.bind_binding_sucess);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        if (showSuccessTip()) {
            new Handler().postDelayed(() -> finishBinding(device, dialog),
                    1000);
        }
    }

    private void finishBinding(DeviceBean device, CommonSaveDialog dialog) {
        // The bound device is reported to BindUiManager with code 2. Then the Wi-Fi input and
        // device type screens are finished, this screen is closed, and the dialog is dismissed.
        BindUiManager.getInstance().onBindResult(device, 2);

        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
        ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);

        closeActivity();
        dialog.dismiss();
    }


    /**
     * Shows a title-only dialog with two buttons that outside touches cannot dismiss; the listener
     * handles both buttons.
     */
    private void showTitleDialog(String title, String confirmText, String cancelText, DialogClickListener listener) {

        final CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitleText(title);
        dialog.setConfirmText(confirmText);
        dialog.setCancelText(cancelText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogListener(listener);
        dialog.show();


    }

    /**
     * Like showTitleDialog but adds a centered message under the title.
     */
    private void showTwoButtonDialog(String title, String content,
                                     String confirmText, String cancelText, DialogClickListener listener) {

        final CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitleText(title);
        dialog.setMessage(content);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setConfirmText(confirmText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(cancelText);
        dialog.setDialogListener(listener);
        dialog.show();
    }

    protected void startBindDevices(DeviceProductBean... devices) {
        // Only one bind attempt is made per selecting cycle. An empty array still sets selecting,
        // so later scans are ignored until resetScan.
        if (!selecting) {
            selecting = true;
            if (devices.length > 0) {
                DeviceProductBean device = devices[0];
                try {
                    showBindingView();
                    // If bind throws, the message is shown as a tip and selecting stays true.
                    BindController.getInstance().getBindSdk().bind(device);
                } catch (Exception e) {
                    tips(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    private void playSuccessAnimation(final DeviceBean bean) {
        // The ripple fades from 1.0 to 0.1 alpha over 3000 ms. When it ends, the success layout
        // shows, and 1000 ms later the result is reported and this screen plus three setup screens
        // are closed, about 4 seconds in all.
        AlphaAnimation anim = new AlphaAnimation(1f, 0.1f);
        anim.setDuration(3000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (ripple.getVisibility() == View.VISIBLE) {
                    ripple.setVisibility(View.GONE);
                }
                successLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BindUiManager.getInstance().onBindResult(bean, 2);
                        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                        ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
                        ActivityManager.getInstance().finishActivity(DeviceTypeInCategoryActivity.class);
                        closeActivity();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The ripple's own animation is stopped so only the fade runs on it.
        ripple.stopRippleAnimation();
        ripple.startAnimation(anim);
    }

    private void initScanList() {
        scanList = (XRecyclerView) findViewById(R.id.scan_recyclerview);

        // Same view id as scanningLayout, so hiding one hides the other. The progress bar is
        // looked up again inside it.
        scanningView = findViewById(R.id.ll_bind_scanning);
        if (scanningView != null) {
            scanProgressBar = (BindProgressBar) scanningView.findViewById(R.id.bar_scanning);
        }
        updateProgress(0);
        scanList.setPullRefreshEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        scanList.setLayoutManager(manager);
        scanAdapter = new DeviceScanAdapter(this, R.layout.bind_device_scan_item);
        // The adapter receives productList itself, which later rebuilds of the list rely on.
        scanAdapter.setListAll(productList);
        scanList.setAdapter(scanAdapter);
        scanAdapter.setOnItemClickListener((view, item, position) -> onDeviceItemClick(view, item, position));
    }


    /**
     * 扫描适配器项的点击事件
     * 开始绑定
     */
    private void onDeviceItemClick(View outerView, Object item, int position) {
        // The bean is taken from productList at the clicked position, so the list and the adapter
        // must stay in the same order.
        scanAdapter.setSelectedPosition(position);
        scanAdapter.notifyDataSetChanged();
        if (item != null && item instanceof DeviceProductBean) {
            DeviceProductBean deviceProduct = productList.get(position);
            // The picked device's name and code are copied into the screen's deviceProduct so
            // showBindingView displays them.
            this.deviceProduct.setProductName(deviceProduct.getProductName());
            this.deviceProduct.setProductCode(deviceProduct.getProductCode());
            // Setting selecting stops further scan results from changing the list while this bind
            // runs.
            selecting = true;
            bindDevice(deviceProduct);
        }
    }

    /**
     * 绑定设备
     */
    private void bindDevice(final DeviceProductBean deviceProduct) {
        if (deviceProduct != null) {
            final int mergeComm = deviceProduct.getMergeComm();
            BindMode bindMode = deviceProduct.getBindMode();
            // Merged-comm devices (value 1) and BLE-mode devices on a BLE module have their
            // product id reset to 0 and looked up by MAC; without a MAC nothing is bound. All
            // other devices bind at once.
            if (mergeComm == 1 || bindMode == BindMode.BLE) {
                if (BleBindHelper.isBleModule(deviceProduct.getModuleId())) {
                    deviceProduct.setProductId(0);
                    if (!TextUtils.isEmpty(deviceProduct.getDeviceMacAddr())) {
                        bindByMac(deviceProduct);
                    }
                } else {
                    bindDirectly(deviceProduct);
                }
            } else {
                bindDirectly(deviceProduct);
            }
        }
    }

    private void bindByMac(final DeviceProductBean deviceProduct) {
        // The response data is a map keyed by MAC with a numeric value read as Double and cut to
        // int, e.g. 1234.0 gives 1234. On an error the bind still goes ahead with product id 0.
        ApiService.getInstance().getProductIdByMac(deviceProduct.getDeviceMacAddr()).subscribe(new Action1<ApiResult<Map>>() {
            @Override
            public void call(ApiResult<Map> mapApiResult) {
                Map map = mapApiResult.getData();
                int productId = (int) ((Double) map.get(deviceProduct.getDeviceMacAddr())).doubleValue();
                deviceProduct.setProductId(productId);
                bindDirectly(deviceProduct);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                bindDirectly(deviceProduct);
            }
        });
    }

    private void bindDirectly(DeviceProductBean deviceProduct) {
        // A null bean is ignored. If bind throws, the binding view stays up and the message is
        // shown as a tip.
        if (deviceProduct != null) {
            try {
                showBindingView();
                BindController.getInstance().getBindSdk().bind(deviceProduct);
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
            }
        }
    }

    private boolean isMatchingDevice(DeviceProductBean deviceProduct) {
        // BLE modules accept any scanned device; other modules need both the type id and the
        // subtype id to equal the target's.
        if (isBleModule()) {
            return true;
        }
        //其他类型模块需要判断type/subType 是否匹配
        return deviceProduct != null
                && this.deviceProduct != null
                && deviceProduct.getDeviceTypeId() == this.deviceProduct.getDeviceTypeId()
                && deviceProduct.getDeviceSubtypeId() == this.deviceProduct.getDeviceSubtypeId();
    }


    /**
     * 绑定类型为 3 时跳转到选择 WiFi 界面
     */
    private void jumpWhenReady() {
        if (BindUiManager.getInstance().getBindType() == 3) {
            Bundle bundle = new Bundle();
            // The current deviceProduct is passed on under the same key that initView reads.
            bundle.putSerializable("DeviceProductBean", deviceProduct);
            jumpToTarget(BindChooseWiFiActivity.class, bundle);
        }
    }

}
