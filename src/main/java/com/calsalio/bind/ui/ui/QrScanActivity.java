/*
 * Scans a QR code with the camera and turns its text into a device-binding step. After a hit the
 * camera stops, and the content is tried in order as a slash path, as a URL carrying a JSON param
 * value, and as a cloud lookup, with a direct submit of the raw text as the last step. The
 * activity closes as soon as that chain returns. Recognised content opens the device scan or Wi-Fi
 * input screen with a product bean in the bundle, and errors go to the bind UI manager.
 */
package com.calsalio.bind.ui.ui;

import android.app.Service;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.ApiService;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.utils.BindUtil;
import com.calsalio.bind.ui.BindUiManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.bean.QrCodeBean;

import java.io.Serializable;

import rx.functions.Action1;

public class QrScanActivity extends BaseBindActivity implements QRCodeView.Delegate {
    /**
     * Flashlight state that onLightClick flips.
     */
    private boolean lightOn;
    private QRCodeView qrCodeView;
    /**
     * Optional product from the launching intent; the slash-path parser creates one when it is
     * absent and overwrites its fields.
     */
    private DeviceProductBean productBean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_qrcode_scan_name));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productBean = (DeviceProductBean) bundle
                    .getSerializable("DeviceProductBean");
        }
        qrCodeView = (ZBarView) findViewById(R.id.zbarview);
        qrCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera and spotting restart on each start and the camera stops in onStop, so
        // scanning runs only while the activity is started.
        qrCodeView.startCamera();
        qrCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view's resources when the activity is destroyed.
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // A 200 ms vibration as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    public void handleScanResult(String qrcode) {
        System.out.println("########## qrcode：" + qrcode);
        processQrContent(qrcode);
        // Closes right after the parse chain returns; the network lookups started by the later
        // steps answer asynchronously and navigate or report errors from their callbacks.
        closeActivity();
    }

    private void processQrContent(String content) {
        // 1. 空?
        if (TextUtils.isEmpty(content)) {
            BindUiManager.getInstance().notifyError(new Exception("qrcode is null"));
            return;
        }

        // 2. 按路径分段解析
        if (tryParseSlashPath(content)) {
            return;
        }


        // 3. 解析地址中的 param 参数
        if (tryParseUrlParam(content)) {
            return;
        }

        // 4. 向云端查询 ..

        if (tryQueryByCode(content)) {
            return;
        }

        // 5. 直接提交二维码内容绑定
        DeviceBean data = new DeviceBean();
        data.setQrCodeStr(content);
        BindUiManager.getInstance().submitDevice(data, 1);
    }

    /**
     * 按 / 拆分：倒数第六段须为 qrcode，倒数第四到第一段依次为品牌、类型、子类型、MAC地址
     */
    private boolean tryParseSlashPath(String content) {
        // Needs more than six segments and reads the last six from the end. Example:
        // a/b/qrcode/Q/5/3/2/AABB has eight, giving marker qrcode, brand 5, type 3, subtype 2 and
        // MAC AABB.
        String[] pathSlash = content.split("/");
        if (pathSlash == null || pathSlash.length <= 6) {
            return false;
        }
        // The bean is created before the marker is checked, so a rejected path still leaves a new
        // empty bean in the field.
        if (productBean == null)
            productBean = new DeviceProductBean();
        int length = pathSlash.length;
        String mac = pathSlash[length - 1];
        String stTypeid = pathSlash[length - 2];
        String typeId = pathSlash[length - 3];
        String brandID = pathSlash[length - 4];
        String qr = pathSlash[length - 5];
        String bindType = pathSlash[length - 6];

        if (!(bindType != null && bindType.equalsIgnoreCase("qrcode"))) {
            return false;
        }
        //MAC
        productBean.setDeviceMacAddr(mac);
        //子类型
        if (stTypeid != null && BindUtil.isNumeric(stTypeid)) {
            int values = Integer.valueOf(stTypeid);
            productBean.setDeviceSubtypeId(values);
        }
        //typeid
        if (typeId != null && BindUtil.isNumeric(typeId)) {
            int values = Integer.valueOf(typeId);
            productBean.setDeviceTypeId(values);
        }

        //品牌
        if (brandID != null && BindUtil.isNumeric(brandID)) {
            int values = Integer.valueOf(brandID);
            productBean.setBrandId(values);
        }

        //配网模式
        if (bindType != null && BindUtil.isNumeric(bindType)) {
            int values = Integer.valueOf(bindType);
            productBean.setBindType(values);
        }
        // Any bind type other than 1 is forced to 2 with QR-code mode and module 1 before the
        // device scan opens; a bind type of 1 opens nothing, yet the content still counts as
        // handled.
        if (productBean.getBindType() != 1) {
            productBean.setBindType(2);
            productBean.setBindMode(BindMode.QRCODE);
            productBean.setModuleId(1);

            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", productBean);
            jumpToTarget(DeviceScanActivity.class, bundle);
        }
        return true;
    }

    /**
     * 解析地址中的 param 参数（JSON）
     */
    private boolean tryParseUrlParam(String content) {
        Uri uri = Uri.parse(content);
        // Content without a param value falls through to the cloud lookup.
        String param = uri.getQueryParameter("param");

        if (TextUtils.isEmpty(param)) {
            return false;
        }

        // Malformed JSON makes Gson throw rather than return null; like an empty JSON document, it
        // leaves the content to the next step.
        QrCodeBean qcb;
        try {
            qcb = new Gson().fromJson(param, QrCodeBean.class);
        } catch (JsonParseException e) {
            return false;
        }

        if (qcb == null) {
            return false;
        }

        // The bean's a value is sent as text; the method returns true at once, and the answer
        // arrives in onApiResult or showError.
        ApiService.getInstance().getDeviceProduct(String.valueOf(qcb.getA()), null)
                .subscribe(this::onApiResult, QrScanActivity::showError);

        return true;
    }

    private void onApiResult(ApiResult result) {
        // Code 0 means success; the data is cast to Serializable for the bundle, so the API must
        // return a serializable product.
        if (result.getCode() == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", (Serializable) result.getData());
            jumpToTarget(DeviceInputWiFiActivity.class, bundle);
        } else {
            BindUiManager.getInstance().notifyError(new Exception(result.getMsg()));
        }
    }

    private static void showError(Throwable throwable) {
        BindUiManager.getInstance().notifyError(throwable);
    }

    /**
     * 向云端查询 ..
     */
    private boolean tryQueryByCode(String content) {
        // Returns true once the query is subscribed, so the content counts as handled even if the
        // cloud later answers with an error.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        ApiService.getInstance().queryQrCode(content).subscribe(new Action1() {
            @Override
            public void call(Object t) {
                onResult((ApiResult<DeviceProductBean>) t);
            }

            public void onResult(ApiResult<DeviceProductBean> t) {
                // A success code with no data is still reported as an error carrying the server
                // message.
                if (t.getCode() == 0) {
                    if (t.getData() == null) {
                        BindUiManager.getInstance().notifyError(new Exception(t.getMsg()));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DeviceProductBean", t.getData());
                        jumpToTarget(DeviceInputWiFiActivity.class, bundle);
                    }
                } else {
                    BindUiManager.getInstance().notifyError(new Exception(t.getMsg()));
                }
            }
        }, new Action1() {
            @Override
            public void call(Object t) {
                onError((Throwable) t);
            }

            public void onError(Throwable t) {
                BindUiManager.getInstance().notifyError(t);
            }
        });

        return true;
    }

    @Override
    public void onScanQRCodeSuccess(String s) {
        // Spotting and the camera are stopped before the result is handled, so scanning does not
        // continue while the activity closes.
        vibrate();
        qrCodeView.stopSpot();
        qrCodeView.stopCamera();
        handleScanResult(s);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // 打开相机失败
        BindUiManager.getInstance().notifyError(new Exception("open camera error"));
    }

    public void onLightClick(View view) {
        // The icon, the selected state and the flashlight follow the flag, which flips after each
        // click.
        if (lightOn) {
            view.setBackgroundResource(R.mipmap.zbar_light_nor);
            view.setSelected(false);
            qrCodeView.closeFlashlight();
        } else {
            view.setBackgroundResource(R.mipmap.zbar_light_sel);
            view.setSelected(true);
            qrCodeView.openFlashlight();
        }

        lightOn = !lightOn;
    }

}
