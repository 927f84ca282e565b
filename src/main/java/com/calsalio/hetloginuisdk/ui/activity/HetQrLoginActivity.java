/*
 * Reads a QR code with the camera and submits an identifier from it to QrLoginApi. start sends
 * users who are not logged in to login, requests camera permission on API 23 and above, and only
 * then opens the screen. onStart starts the camera and scanning, and onStop stops the camera. On a
 * decode, the activity vibrates and stops scanning. handleScanResult then compares the code's host
 * with HostConfig's current host and submits the last path segment. An ok result opens
 * HetQrLoginVerifyActivity with that value as "uuid".
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.communitybase.HostConfig;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.api.qrcode.QrLoginApi;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.ToastHelper;

import rx.functions.Action1;

public class HetQrLoginActivity extends GeneralBaseActivity implements QRCodeView.Delegate {


    private QRCodeView qrCodeView;

    /**
     * The permission request uses the application context. On denial it only shows a toast and
     * records a log, and the screen does not open. Below API 23, camera permission is granted at
     * install, so the screen opens directly.
     */
    public static void start(Activity activity) {
        if (!LoginModelImpl.isLogin()) {
            HetLoginActivity.launchWithAccount(activity, null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //请求权限
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {//申请成功
                                Logc.i("@@@@@@@@@@@@@相机权限:申请成功");
                                GeneralBaseActivity.startActivityForward(activity,HetQrLoginActivity.class);
                            } else {//申请失败
                                ToastHelper.show(activity,activity.getString(R.string.het_login_photo_pression_error));
                                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
                            }
                        }
                    });
        } else {
            //系统低于6.0直接执行
            GeneralBaseActivity.startActivityForward(activity,HetQrLoginActivity.class);
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan_login;
    }

    @Override
    public void initParams() {
        super.initParams();
        // The view is looked up in initParams, and onStart, onStop and onDestroy all rely on it.
        qrCodeView = (ZBarView) findViewById(R.id.zbarview);
        qrCodeView.setDelegate(this);
    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getString(R.string.het_qr_scan_login));
        resetTopBar();
    }

    @Override
    protected void onDestroy() {
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Scanning and the camera stop before the result is handled, so no second decode arrives
        // while the request is pending.
        qrCodeView.stopSpot();
        qrCodeView.stopCamera();
        handleScanResult(result);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(2000);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showShortToast(this, getString(R.string.het_qr_scan_open_error));
    }

    @Override
    protected void onStart() {
        super.onStart();
        qrCodeView.startCamera();
        qrCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        qrCodeView.stopCamera();
        super.onStop();
    }

    /**
     * 扫描结果验证并处理
     *
     * @param cont
     */
    public void handleScanResult(String cont) {
        if (TextUtils.isEmpty(cont)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_null));
            finish();
            return;
        }
        String[] conts = cont.split("/");
        if (conts.length < 3) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_error));
        } else {
            String host = conts[2];
            // One fixed literal host is rewritten to another fixed host name before the
            // comparison, so codes carrying either form match.
            if (host.equals("203.0.113.50")) {
                host = "service.example";
            }
            // The scheme from the code is ignored and https is always prefixed, so only the host
            // decides the match.
            String curHost = "https://" + host;
            if (!curHost.equals(HostConfig.getCurrentHost())) {//host不同
                ToastUtil.showShortToast(this, getResources().getString(R.string.het_qr_scan_net_error));
                finish();
                return;
            }
            submitScanResult(conts[conts.length - 1]);
        }
        finish();
    }

    /**
     * The first argument is an empty string. Only an ok result opens the verify screen, passing
     * the same value as "uuid", and any failure shows a toast with the throwable's message.
     */
    private void submitScanResult(String conts){

        Logc.print("uuid : ",conts);
        new QrLoginApi(this).scanQrcode("",conts)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        if (result.isOk()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("uuid", conts);
                            HetQrLoginVerifyActivity.start(HetQrLoginActivity.this, bundle);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showShortToast(HetQrLoginActivity.this, throwable.getMessage());
                    }
                });
    }
}
