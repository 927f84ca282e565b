package com.dev.bind.ui.activity;

import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.BindSDK;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.library.bind.sdk.inter.OnBindListener;
import com.calsalio.library.bind.sdk.inter.OnScanListener;
import com.calsalio.module.bean.ModuleBean;
import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;

/**
 * 扫描并绑定：按产品的模组扫描设备，发现后立即绑定；成功交回绑定结果，失败进入失败页
 */
public class ScanAndBindActivity extends BaseBindActivity {

    /**
     * 扫描没有路由器WiFi等输入时返回的错误码
     */
    private static final int ERROR_NO_INPUT = 1;

    private BindSDK bindSDK;
    private ModuleBean moduleBean;
    private TextView stateView;
    private TextView progressView;
    private boolean binding;
    private boolean finished;

    @Override
    public int getLayoutId() {
        return R.layout.bind_scan_and_bind_activity;
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.bind_top_sanning));
        stateView = (TextView) findViewById(R.id.scan_bind_state);
        progressView = (TextView) findViewById(R.id.scan_bind_progress);
        setLeftClick(v -> showDlg(getString(R.string.sure_exit), new com.calsalio.ui.sdk.BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... args) {
                closeActivity();
            }

            @Override
            public void onCancelClick() {
            }
        }).show());
    }

    @Override
    protected void initData() {
        DevProductBean product = currentProductBean;
        if (product == null) {
            onFailed(ERROR_NO_INPUT);
            return;
        }
        moduleBean = buildModule(product);
        bindSDK = new BindSDK();
        stateView.setText(R.string.start_scan_dev);
        bindSDK.scan(this, moduleBean, scanListener);
    }

    @SuppressWarnings("unchecked")
    private ModuleBean buildModule(DevProductBean product) {
        ModuleBean bean;
        if (product.getData() instanceof ModuleBean) {
            bean = (ModuleBean) product.getData();
        } else {
            bean = new ModuleBean<>();
            bean.setModuleId(product.getModuleId());
            bean.setBindType(product.getBindType());
            bean.setDevMacAddr(product.getDeviceMacAddr());
            bean.setProductId(product.getProductId());
            bean.setDevType(product.getDeviceTypeId());
            bean.setDevSubType(product.getDeviceSubtypeId());
            bean.setImei(product.getImei());
        }
        if (product.getWiFiBean() != null) {
            bean.setRouterWiFi(product.getWiFiBean());
        }
        return bean;
    }

    private final OnScanListener scanListener = new OnScanListener() {
        @Override
        public void onScanState(int code, String message) {
            runOnUiThread(() -> stateView.setText(message));
        }

        @Override
        public void onScanProgress(float percent, float max) {
            showProgress(percent, max);
        }

        @Override
        public void onScanResult(Object msg) {
            if (binding || !(msg instanceof ModuleBean)) {
                return;
            }
            binding = true;
            ModuleBean found = (ModuleBean) msg;
            if (found.getRouterWiFi() == null && moduleBean.getRouterWiFi() != null) {
                found.setRouterWiFi(moduleBean.getRouterWiFi());
            }
            runOnUiThread(() -> {
                setTopTitle(getString(R.string.bind_top_binding));
                bindSDK.bind(found, bindListener);
            });
        }

        @Override
        public void onScanFailed(int code) {
            runOnUiThread(() -> {
                if (code == ERROR_NO_INPUT) {
                    showDlg(getString(R.string.bind_wifi_check_wifi), new WiFiSettingCallback(ScanAndBindActivity.this)).show();
                } else {
                    onFailed(code);
                }
            });
        }
    };

    private final OnBindListener bindListener = new OnBindListener() {
        @Override
        public void onBindState(int code, String message) {
            runOnUiThread(() -> stateView.setText(message));
        }

        @Override
        public void onBindFailed(int code) {
            runOnUiThread(() -> onFailed(code));
        }

        @Override
        public void onBindProgress(float percent, float max) {
            showProgress(percent, max);
        }

        @Override
        public void onBindSucess(Object object) {
            runOnUiThread(() -> {
                if (finished) {
                    return;
                }
                finished = true;
                stateView.setText(R.string.bind_bindding_over);
                postBindSuccess(object instanceof DeviceBean ? (DeviceBean) object : null, ScanAndBindActivity.this);
            });
        }
    };

    private void showProgress(float percent, float max) {
        final int progress = max <= 0 ? 0 : (int) (percent * 100 / max);
        runOnUiThread(() -> progressView.setText(String.format(getString(R.string.bind_bindding_text), progress, "%")));
    }

    private void onFailed(int code) {
        if (finished) {
            return;
        }
        finished = true;
        postBindFailure(getString(R.string.bind_bindding_failed) + ":" + code);
        startActivityWithProduct(FailedActivity.class, currentProductBean);
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        if (bindSDK != null) {
            bindSDK.release();
        }
        super.onDestroy();
    }
}
