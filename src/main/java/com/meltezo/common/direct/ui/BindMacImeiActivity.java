/*
 * Screen where the user types or scans a MAC, IMEI or SN for the device picked earlier, checks it
 * by length and hands it back to the interceptor that started binding. initUI reads the product's
 * bind type and chooses the hint: 1 is MAC, 2 is IMEI, 3 is SN, and any other value detects the
 * kind from the length. bind takes a View so it can serve as a click handler; it checks the input
 * and sends a DeviceTempBean to the static callback of GSMBaseInterceptor for module 159, or of
 * DirectBaseInterceptor otherwise, then finishes. gotoScan only fills the input field.
 */
package com.meltezo.common.direct.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.R;
import com.meltezo.common.base.ClinkDirectGSMBindTypeBean;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.view.ClearEditText;
import com.meltezo.common.direct.interceptor.DirectBaseInterceptor;
import com.meltezo.common.gsm.interceptor.GSMBaseInterceptor;
import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.log.Logc;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.permission.OnPermissionListener;
import com.calsalio.module.api.qr.IQrScanApi;
import com.calsalio.module.api.qr.OnQrScanApiListener;

public class BindMacImeiActivity extends ClinkBaseBindActivity {
    private static final String TAG = BindMacImeiActivity.class.getSimpleName();
    private ClearEditText clearEditText;
    private String mac;
    private String imei;
    private String sn;
    private ClinkDirectGSMBindTypeBean bindTypeBean;
    /**
     * Stays 0 when the product has no bind-type bean, which selects length-based detection.
     */
    private int bindType = 0;


    @Override
    public int getLayoutId() {
        return R.layout.activity_clink_bind_mac_imei;
    }

    @Override
    protected void initUI() {
        bindTypeBean = ClinkSDK.getInstance().getClinkDirectGSMBindTypeBean(clinkTempDeviceBean.productId);
        if (bindTypeBean != null)
            bindType = bindTypeBean.getBindType();
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        ScreenUtils.initStatusBarColorTransparent(this);
        tophead.setTitle(R.string.macimei_title);
        clearEditText = (ClearEditText) findViewById(R.id.ct_activity_bind_macorimei);
        ((ImageView) findViewById(R.id.iv_scan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoScan();
            }
        });
        clearEditText.setmShowClearIcon(true);
        TextView tips = (TextView) findViewById(R.id.tv_bind_tips);
        // The hint text matches the validation rule that bind applies for the same bindType.
        if (bindType == 1)
            tips.setText(R.string.qr_text_mac);
        else if (bindType == 2)
            tips.setText(R.string.qr_text_imei);
        else if (bindType == 3)
            tips.setText(R.string.qr_text_sn);
        else
            tips.setText(R.string.qr_text3);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Validates the field against bindType and stores the value in exactly one of mac, imei or sn
     * before reporting it. An invalid value shows a tip and returns, and the screen stays open.
     */
    public void bind(View view) {
        // Trimmed so that surrounding spaces do not change the length checks below.
        String value = clearEditText.getText().toString().trim();

        if (TextUtils.isEmpty(value)) {
            tips(getResources().getString(R.string.bind_macimei_tips1));
            return;
        }
        if (bindType == 1) {
            if (value.length() != 12) {
                tips(getResources().getString(R.string.bind_macimei_tips_mac));
                return;
            } else
                this.mac = value;
        } else if (bindType == 2) {
            if (value.length() != 15) {
                tips(getResources().getString(R.string.bind_macimei_tips_imei));
                return;
            } else
                this.imei = value;
        } else if (bindType == 3) {
            // An SN only needs at least 6 characters; there is no upper bound.
            if (value.length() < 6) {
                tips(getResources().getString(R.string.bind_macimei_tips_sn));
                return;
            } else
                this.sn = value;
        } else {
            // Exact lengths are tested first, so in this mode a 12-character SN is taken as a MAC
            // and a 15-character one as an IMEI. Examples: "AABBCCDDEEFF" becomes mac, "ABC12" (5
            // characters) is rejected, and "ABC123" becomes sn.
            if (value.length() == 12) {
                this.mac = value;
            } else if (value.length() == 15) {
                this.imei = value;
            } else if (value.length() < 6) {
                tips(getResources().getString(R.string.bind_macimei_tips2));
                return;
            } else
                this.sn = value;
        }


        // Only the field chosen above carries the input; the others stay as they were.
        DeviceTempBean deviceTempBean = new DeviceTempBean();
        deviceTempBean.mac = mac;
        deviceTempBean.imei = imei;
        deviceTempBean.sn = sn;
        // Module 159 goes to the GSM interceptor's callback and every other module to the direct
        // one. Both are static fields that the interceptor's onInterceptor sets before opening
        // this screen.
        if (clinkTempDeviceBean.moduleId==159){
            GSMBaseInterceptor.wiFiInputActivityInterceptor.onResultCallback(deviceTempBean);
        }else {
            DirectBaseInterceptor.wiFiInputActivityInterceptor.onResultCallback(deviceTempBean);
        }
        // Closes the screen once the result has been handed over; this happens only after
        // validation succeeded.
        finish();
    }

    /**
     * Resolves both APIs up front and stops with a toast if either is missing, so no permission is
     * asked for without a scanner. It then requests the inherited permissions and starts scanning
     * only if they are granted.
     */
    private void gotoScan() {
        IPermissionApi permissionApi = ModuleRegistry.resolve(IPermissionApi.class);
        if (permissionApi == null) {
            Logc.debug(TAG, "permissionApi is null");
            ToastUtil.showShortToast(BindMacImeiActivity.this, "二维码扫描初始化失败, error:permissionApi is null");
            return;
        }
        final IQrScanApi qrScanApi = ModuleRegistry.resolve(IQrScanApi.class);
        if (qrScanApi == null) {
            Logc.debug(TAG, "qrScanApi is null");
            ToastUtil.showShortToast(BindMacImeiActivity.this, "二维码扫描初始化失败, error:qrScanApi is null");
            return;
        }
        permissionApi.requestPermissions(this, new OnPermissionListener() {
            @Override
            public void onSucess(boolean succe) {
                if (succe) {
                    qrScanApi.startQrScanByZxing(BindMacImeiActivity.this, new OnQrScanApiListener() {
                        @Override
                        public void onQrScanResult(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                // The scan only fills the field, so the user must still tap bind
                                // and the same length rules apply.
                                clearEditText.setText(result);
                            } else {
                                Logc.debug(TAG, "二维码扫描结果为空");
                                ToastUtil.showShortToast(BindMacImeiActivity.this, "二维码扫描结果为空");
                            }
                        }

                        @Override
                        public void onScanQRCodeOpenCameraError(Throwable throwable) {
                            // Falls back to an empty message when no throwable is given, so the
                            // toast text never shows "null".
                            String err = "";
                            if (throwable != null) {
                                err = throwable.getMessage();
                            }
                            Logc.debug(TAG, "Scan QRCode, Open Camera Error:" + err);
                            ToastUtil.showShortToast(BindMacImeiActivity.this, "Scan QRCode, Open Camera Error:" + err);
                        }
                    });

                } else {
                    Logc.debug(TAG, "QR SCAN PERMISSION REFUSE ERROR");
                    ToastUtil.showShortToast(BindMacImeiActivity.this, "QR SCAN PERMISSION REFUSE ERROR");
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Same empty-message fallback as the camera error handler above.
                String err = "";
                if (throwable != null) {
                    err = throwable.getMessage();
                }
                Logc.debug(TAG, "QR requestPermissions onFailed:" + err);
                ToastUtil.showShortToast(BindMacImeiActivity.this, "QR requestPermissions onFailed:" + err);
            }
        }, permissions);
    }
}
