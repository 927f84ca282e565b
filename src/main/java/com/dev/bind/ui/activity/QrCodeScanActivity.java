package com.dev.bind.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.calsalio.qrcodelib.CodeScanView;
import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.activity.qr.OnScanErrorCallback;
import com.dev.bind.ui.base.BaseBindActivity;

/**
 * 扫二维码：识别到的内容交给 OnQrScanListener，它返回true（已处理）时关闭页面，否则继续扫
 */
public class QrCodeScanActivity extends BaseBindActivity {

    public static final String KEY_ACTION = "action";
    public static final String KEY_NEED_ALBUM = "needAlbum";

    /**
     * 只保留最近一次 start 传入的回调
     */
    private static OnQrScanListener scanListener;
    private static OnScanErrorCallback errorCallback;

    private CodeScanView scanView;

    public static void start(Context context, OnQrScanListener listener, boolean needAlbum) {
        start(context, listener, null, 0, needAlbum, false);
    }

    public static void start(Context context, OnQrScanListener listener, OnScanErrorCallback onScanErrorCallback,
                             int action, boolean needAlbum, boolean shadeAlwaysVisible) {
        scanListener = listener;
        errorCallback = onScanErrorCallback;
        Intent intent = new Intent(context, QrCodeScanActivity.class);
        intent.putExtra(KEY_ACTION, action);
        intent.putExtra(KEY_NEED_ALBUM, needAlbum);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_qr_code_scan_activity;
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.dev_qrcode_scan_name));
        scanView = (CodeScanView) findViewById(R.id.scan_view);
        scanView.setCaptureInterf(this::onScanResult);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            scanView.startScan();
        } catch (Exception e) {
            if (errorCallback != null) {
                errorCallback.onScanError(e);
            }
            tips(getString(R.string.scan_failed_titile));
        }
    }

    @Override
    protected void onPause() {
        scanView.stopScan();
        super.onPause();
    }

    private void onScanResult(String result) {
        scanView.stopScan();
        OnQrScanListener listener = scanListener;
        if (listener == null || listener.onQrResult(result)) {
            closeActivity();
        } else {
            tips(getString(R.string.qrcode_decode_err));
            scanView.startScan();
        }
    }
}
