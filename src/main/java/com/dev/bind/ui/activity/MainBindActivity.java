package com.dev.bind.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.DevAllLoader;
import com.calsalio.bind.sdk.QrScanManager;
import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.BindController;
import com.dev.bind.ui.activity.index.IndexMenuView;
import com.dev.bind.ui.activity.index.callback.OnProductItemClick;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.base.BaseBindActivity;

/**
 * 添加设备首页：左侧设备类型，右侧该类型的产品；点产品进入绑定，右上角扫码绑定
 */
public class MainBindActivity extends BaseBindActivity {

    private IndexMenuView menuView;
    private BindController controller;
    private View noDataView;
    private TextView noDataText;

    @Override
    public int getLayoutId() {
        return R.layout.bind_index_activity;
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.indexbindactivity_title_name));
        setRightIcon(R.mipmap.qr_code_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeScanActivity.start(activityInstance, new OnQrScanListener() {
                    @Override
                    public void onResult(String result) {
                        QrScanManager.getInstance().handleQrCode(result);
                    }
                }, false);
            }
        });
        noDataView = findViewById(R.id.nodata_view);
        noDataText = (TextView) findViewById(R.id.nodata_text);
        Button reloadButton = (Button) findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTypes();
            }
        });
        controller = new BindController(this);
        controller.startQrScan();
        menuView = new IndexMenuView();
        menuView.initView(this);
        menuView.setProductItemClick(new OnProductItemClick() {
            @Override
            public void onProductItemClick(DevProductBean product) {
                controller.onDeviceSelected(product);
            }
        });
    }

    @Override
    protected void initData() {
        // 先显示本地缓存的类型，再从服务器刷新
        DevAllBean local = DevAllBean.getData();
        if (local != null && local.getDeviceTypeVos() != null) {
            menuView.loadData(local.getDeviceTypeVos());
        }
        loadTypes();
    }

    private void loadTypes() {
        DevAllLoader.getInstance().loadDevAllOnline(result -> {
            if (result == null || result.getCode() != 0 || result.getData() == null
                    || result.getData().getDeviceTypeVos() == null) {
                showNoData(menuView.isEmpty());
                return;
            }
            menuView.loadData(result.getData().getDeviceTypeVos());
            showNoData(menuView.isEmpty());
        }, throwable -> {
            throwable.printStackTrace();
            showNoData(menuView.isEmpty());
        });
    }

    private void showNoData(boolean empty) {
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            noDataText.setText(R.string.index_no_data);
        }
    }
}
