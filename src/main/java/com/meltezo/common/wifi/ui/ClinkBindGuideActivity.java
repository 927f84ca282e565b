/*
 * Screen where the user gives a device QR code, typed in or scanned, and passes it back to the
 * smart-link flow. On data load it asks the HTTP API for a guide URL for SmartlinkInterceptor's
 * static device bean and shows that page in a WebView. The scan icon resolves the permission and
 * QR modules, asks for permissions and, when they are granted, runs a ZXing scan that fills the
 * edit field. onStartBind wraps the field text in a DeviceTempBean, the type the Hiflying
 * configuration reads its QR code from. It then hands that bean to SmartlinkInterceptor's static
 * callback and closes the screen, so static state on the interceptor links the two.
 */
package com.meltezo.common.wifi.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.meltezo.common.R;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.util.WebViewUtil;
import com.meltezo.common.base.view.ClearEditText;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.meltezo.common.wifi.interceptor.SmartlinkInterceptor;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.log.Logc;
import com.calsalio.module.api.callback.IHeTHttpApi;
import com.calsalio.module.api.callback.IHttpCallback;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;

public class ClinkBindGuideActivity extends ClinkBaseBindActivity {
    private static final String TAG = "ClinkBindGuideActivity";
    private Button bindNext;
    private ClearEditText clearEditText;
    private WebView webview;

    @Override
    public int getLayoutId() {
        return R.layout.clink_bind_guide_activity;
    }

    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.add_device));

        bindNext = (Button) findViewById(R.id.bind_next);
        getIntent().getExtras();
        webview = (WebView) findViewById(R.id.bind_webview);

        clearEditText = (ClearEditText) findViewById(R.id.ct_activity_bind_qrcode);
        // The clear icon lets the user erase a scanned or typed code before sending it.
        clearEditText.setmShowClearIcon(true);
        ImageView ivScan = (ImageView) findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoScan();
            }
        });
        initWebView();
    }

    private void initWebView() {
        WebViewUtil.initWebView(this, webview);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initData() {
        // Without the static device bean no guide URL is requested, and the WebView stays empty.
        if (null == SmartlinkInterceptor.clifeDeviceBean) {
            Logc.error(TAG, "initData: device object is null");
            return;
        }
        IHeTHttpApi httpApi = ModuleRegistry.resolve(IHeTHttpApi.class);
        httpApi.getDevGuideUrl(SmartlinkInterceptor.clifeDeviceBean, new IHttpCallback() {
            @Override
            public void onResponse(Object o) {
                // The callback's Object is cast to String, so the API must deliver the URL as a
                // String.
                String url = (String) o;
                Logc.info("getDevGuideUrl: url = " + url);
                webview.loadUrl(url);
            }

            @Override
            public void onFailed(int i, Throwable throwable) {
                // A failure is only logged, and the guide page stays blank.
                Logc.error(TAG, "onFailed: i = " + i + throwable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The next button is enabled again each time the screen returns to the foreground.
        bindNext.setEnabled(true);
    }

    /**
     * The View parameter lets this serve as a click handler. Only empty text is rejected: a toast
     * is shown and the screen stays open. Any other text, slashes included, is passed on whole,
     * and the Hiflying configuration keeps only the part after the last slash.
     */
    public void onStartBind(View view) {
        String qrCode = clearEditText.getText().toString();
        if (TextUtils.isEmpty(qrCode)) {
            ToastUtil.showShortToast(this, getString(R.string.clink_qr_empty_hint));
            return;
        }
        DeviceTempBean args = new DeviceTempBean();
        args.qrCode = qrCode;
        // The static callback must have been set by the interceptor before this screen is used;
        // the screen then closes so the flow can go on with the code.
        SmartlinkInterceptor.interceptorCallback.onResultCallback(args);
        closeActivity();
    }

    private void gotoScan() {
        // Both modules are resolved before any permission is asked, so a missing module shows a
        // toast and no permission dialog.
        IPermissionApi permissionApi = ModuleRegistry.resolve(IPermissionApi.class);
        if (null == permissionApi) {
            Logc.debug(TAG, "permissionApi is null");
            ToastUtil.showShortToast(ClinkBindGuideActivity.this, "二维码扫描初始化失败, error:permissionApi is null");
            return;
        }
        final IQrScanApi qrScanApi = ModuleRegistry.resolve(IQrScanApi.class);
        if (null == qrScanApi) {
            Logc.debug(TAG, "qrScanApi is null");
            ToastUtil.showShortToast(ClinkBindGuideActivity.this, "二维码扫描初始化失败, error:qrScanApi is null");
            return;
        }


        // The permission list comes from the base class. A failure and a refusal both end with a
        // toast, and no scan is started.
        permissionApi.requestPermissions(this, new OnPermissionListener() {
            @Override
            public void onFailed(Throwable throwable) {
                String error = throwable != null ? throwable.getMessage() : "";
                Logc.debug(TAG, "QR requestPermissions onFailed:" + error);
                ToastUtil.showShortToast(ClinkBindGuideActivity.this, "QR requestPermissions onFailed:" + error);
            }

            @Override
            public void onSucess(boolean granted) {
                if (true == granted) {
                    qrScanApi.startQrScanByZxing(ClinkBindGuideActivity.this, new OnQrScanApiListener() {
                        @Override
                        public void onQrScanResult(String result) {
                            // A non-empty result replaces the field text, but binding still waits
                            // for the user to press next; an empty result keeps the old text.
                            if (!TextUtils.isEmpty(result)) {
                                clearEditText.setText(result);
                            } else {
                                Logc.debug(TAG, "二维码扫描结果为空");
                                ToastUtil.showShortToast(ClinkBindGuideActivity.this, "二维码扫描结果为空");
                            }
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable throwable) {
                            String error = throwable != null ? throwable.getMessage() : "";
                            Logc.debug(TAG, "Scan QRCode, Open Camera Error:" + error);
                            ToastUtil.showShortToast(ClinkBindGuideActivity.this, "Scan QRCode, Open Camera Error:" + error);
                        }
                    });

                } else {
                    Logc.debug(TAG, "QR SCAN PERMISSION REFUSE ERROR");
                    ToastUtil.showShortToast(ClinkBindGuideActivity.this, "QR SCAN PERMISSION REFUSE ERROR");
                }
            }
        }, permissions);
    }
}
