/*
 * Shows a pull-to-refresh list of device products fetched online, from which the user picks a
 * product to bind or opens a QR scanner. initUI builds the list, the empty-state view and a
 * BindController. Pulling the list or pressing reload calls loadDevices, whose success path
 * flattens every device type's products into the shared products list through showDevices, while
 * failures switch to the empty-state view. onStart shows the refresh indicator and posts a
 * 5-second timeout on the main-thread handler to stop it, and onDestroy removes that timeout.
 * Tapping an item forwards its product to the controller.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.BindController;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.DevAllLoader;
import com.calsalio.bind.sdk.QrScanManager;
import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.communitybase.ProductListAdapter;
import com.calsalio.module.util.Logc;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SimpleMainActivity extends BaseBindActivity {

    private XRecyclerView recyclerView;
    private ProductListAdapter adapter;
    /**
     * The one list instance handed to the adapter in initRecycler; showDevices clears and refills
     * it in place, so the adapter and this field always refer to the same list.
     */
    private List<DevProductBean> products = new ArrayList<>();
    private TextView noDataText;
    private Button reloadButton;
    private BindController indexPresenter;
    /**
     * Holds only the most recently posted timeout, which is the one onDestroy removes.
     */
    private Runnable refreshRunnable;
    /**
     * Bound to the main looper, so the delayed refresh and load-more completions touch the views
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View noDataView;
    private View mainView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_main;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.indexbindactivity_title_name));
        setRightIcon(R.mipmap.qr_code_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is requested at runtime only from API 23; on older versions
                // the scanner is started directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe(granted -> {
                        if (granted) {
                            Logc.d("@@@@@@@@@@@@@相机权限:申请成功");
                            QrCodeScanActivity.start(activityInstance, new OnQrScanListener() {
                                @Override
                                public void onResult(String result) {
                                    // The scanned text is passed unchanged to the shared
                                    // QrScanManager.
                                    QrScanManager.getInstance().handleQrCode(result);
                                }

                            }, false);
                        } else {
                            // 未授予权限
                            Logc.info("@@@@@@@@@@@@@相机权限:申请失败");
                        }
                    });

                } else {
                    QrCodeScanActivity.start(activityInstance, new OnQrScanListener() {
                        @Override
                        public void onResult(String result) {
                            QrScanManager.getInstance().handleQrCode(result);
                        }

                    }, false);
                }
            }
        });
        initRecycler();
        noDataView = findViewById(R.id.nodata_view);
        noDataText = (TextView) findViewById(R.id.nodata_text);
        reloadButton = (Button) findViewById(R.id.reload_btn);
        mainView = findViewById(R.id.simple_main_view);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDevices();
            }
        });
        // Created after initRecycler, but the item-click lambda reads indexPresenter only when a
        // click arrives, so it is set by then.
        indexPresenter = new BindController(this);
        indexPresenter.startQrScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }
        // Stop the refresh indicator after a timeout
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
            }
        };
        // 5 * 1000 = 5000 ms, a fallback so the indicator stops even if no load completes.
        handler.postDelayed(refreshRunnable, 5 * 1000);
    }

    /**
     * Both callbacks stop the refresh indicator first, so it ends whatever the outcome.
     */
    private void loadDevices() {
        DevAllLoader.getInstance().loadDevAllOnline(result -> {
            if (null != recyclerView) {
                recyclerView.refreshComplete();
            }
            if (result.getCode() != 0) {
                setNoDataVisible(true);
                // Runs after setNoDataVisible(true), which sets the default empty text, so the API
                // warning replaces it.
                noDataText.setText(R.string.api_warm_txt);
                return;
            }
            // A response with no data or no type list leaves the current view as it is.
            if (result == null || result.getData() == null || result.getData().getDeviceTypeVos() == null) {
                return;
            }
            showDevices(result.getData());
        }, throwable -> {
            throwable.printStackTrace();
            if (null != recyclerView) {
                recyclerView.refreshComplete();
            }
            setNoDataVisible(true);
        });
    }

    /**
     * Switches between the list and the empty-state view; showing the empty state resets its text
     * to the default, which callers may overwrite afterwards.
     */
    private void setNoDataVisible(boolean visible) {
        if (visible) {
            mainView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataText.setText(R.string.index_no_data);
        } else {
            noDataView.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
        }
    }

    private void initRecycler() {
        recyclerView = (XRecyclerView) findViewById(R.id.simple_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ProductListAdapter(mContext, R.layout.simple_main_item);
        adapter.setListAll(products);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, data, position) -> {
            if (data == null) {
                return;
            }
            if (data instanceof DevProductBean) {
                indexPresenter.onDeviceSelected((DevProductBean) data);
            }
        });
        // A custom refresh header is used only when the provider supplies one; otherwise the
        // recycler keeps its own.
        if (null != ListStyleProvider.getInstance().getRefreshHeader(this)) {
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance().getRefreshHeader(this));
        }
        initLoadingListener();
    }

    private void initLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadDevices();
            }

            @Override
            public void onLoadMore() {
                // Load-more is disabled at 204; if it is still triggered, it is simply marked
                // complete after 1000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        recyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * A null bean or an empty type list returns early and keeps the old products on screen.
     */
    private void showDevices(DevAllBean devAllBean) {
        if (devAllBean == null) {
            return;
        }
        List<DevTypeIdBean> deviceTypeVos = devAllBean.getDeviceTypeVos();
        if (null == deviceTypeVos || deviceTypeVos.isEmpty()) {
            return;
        }
        products.clear();

        for (DevTypeIdBean bean : deviceTypeVos) {
            // Types with id 0 and types without products add nothing. For example, types [id 0
            // with 2 products, id 5 with 3, id 7 with none] leave 3 products.
            if (bean.getDeviceTypeId() == 0) {
                continue;
            }

            List<DevProductBean> product = bean.getProduct();
            if (product == null || product.isEmpty()) {
                continue;
            }
            products.addAll(product);
        }
        adapter.setListAll(products);
        // The list is shown only when something was added; if every type was filtered out, the
        // list is cleared but the visible view is not switched.
        if (products != null && !products.isEmpty()) {
            setNoDataVisible(false);
        }
    }
}
