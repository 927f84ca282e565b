package com.dev.bind.ui.activity;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;

/**
 * 扫码查找设备：打开扫码页，扫到的码交给 {@link QrResultListener}，本页随即关闭
 */
public class SearchActivity extends BaseBindActivity {

    @Override
    public int getLayoutId() {
        return R.layout.bind_search_activity;
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.bind_qrcode_scan_name));
    }

    @Override
    protected void initData() {
        QrCodeScanActivity.start(this, new QrResultListener(this), false);
        closeActivity();
    }
}
