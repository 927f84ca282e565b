/*
 * Shows the device types of a category in a pull-to-refresh list and routes a selection to a
 * product picker popup. Each load fetches all device data from the bind controller's repository.
 * It merges duplicate products per type, either inside each brand or directly. It then registers
 * every type with the BLE bind helper and refills the adapter. Choosing a type without brand
 * display, or a brand that has products, opens the popup, and a bluetooth-enable result leads
 * through a runtime-permission request to the device scan screen.
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.BindController;
import com.calsalio.bind.logic.api.bind.modules.ble.BleBindHelper;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bind.ui.widget.recycler.adapter.DeviceTypeAdapter;
import com.calsalio.bind.ui.widget.recycler.adapter.OnDeviceSelectListener;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.RefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.header.RefreshHeaderProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 设备类型列表
 */
public class DeviceTypeInCategoryActivity extends BaseBindActivity implements OnDeviceSelectListener {

    XRecyclerView recyclerView;
    private DeviceTypeAdapter adapter;
    private Handler handler = new Handler();
    /**
     * Request code that onActivityResult matches to recognise the bluetooth-enable result.
     */
    private final int bluetoothRequestCode = 190;

    @Override
    public int getLayoutId() {
        return R.layout.bind_find_in_category_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Puts the list into its refreshing state on every start, including returns from other
        // screens; the null check guards against the view not yet being bound.
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_type_top_name));
        // The adapter must exist before loadDeviceTypes runs, because the result handler clears
        // and fills it.
        initRecyclerView();
        loadDeviceTypes();
    }

    final void loadDeviceTypes() {
        // Fetches all device data asynchronously; the untyped Action1 callbacks cast their
        // argument to the result bean or to a Throwable, so the repository must deliver those
        // types or a ClassCastException follows.
        BindController.getInstance()
                .getDeviceTypeRepository()
                .fetchAll(new Action1() {
                    @Override
                    public void call(Object t) {
                        onResult((DeviceAllDataBean) t);
                    }

                    public void onResult(DeviceAllDataBean result) {
                        // A null result leaves both the list and the refresh indicator as they
                        // are; only a non-null result ends the refresh.
                        if (result != null) {
                            handleDeviceAllData(result);
                            if (recyclerView != null) {
                                recyclerView.refreshComplete();
                            }
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object t) {
                        onError((Throwable) t);
                    }

                    public void onError(Throwable t) {
                        // A failure only prints the stack trace and stops the spinner, so the
                        // current list stays on screen.
                        t.printStackTrace();
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    }
                });
    }

    private void handleDeviceAllData(Object data) {
        // Replaces the adapter's content only when the bean carries a type list; a null list keeps
        // the old items. Each type is merged before it is stored in the BLE helper and added to
        // the adapter, so both see the merged lists, and refresh() runs once after the loop.
        if (data instanceof DeviceAllDataBean) {
            List<DeviceTypeIdBean> deviceTypeVos = ((DeviceAllDataBean) data).getDeviceTypeVos();
            if (deviceTypeVos != null) {
                adapter.clear();
                for (DeviceTypeIdBean bean : deviceTypeVos) {
                    //合并
                    mergeDeviceType(bean);
                    BleBindHelper.getInstance().putDeviceType(bean.getDeviceTypeId(), bean);
                    adapter.addItem(bean, bean.getBrand());
                }
                adapter.refresh();
            }
        }
    }

    /**
     * 处理合并 设备类型
     */
    private DeviceTypeIdBean mergeDeviceType(DeviceTypeIdBean typeBean) {
        // Types without the merge flag pass through unchanged; merging works in place on the bean,
        // which is also returned.
        if (typeBean.isMerge()) {
            //显示品牌时按品牌合并
            if (typeBean.isShowBrand()) {
                typeBean.setBrand(mergeBrandProducts(typeBean.getBrand()));
            } else {
                typeBean.setProduct(mergeProducts(typeBean.getProduct()));
            }

        }
        return typeBean;
    }

    /**
     * 合并各品牌下的产品
     */
    private List<DeviceBrandBean> mergeBrandProducts(List<DeviceBrandBean> brandBeanList) {
        // Null or empty lists are returned as they are, so the brand's list may be set back to
        // null.
        if (brandBeanList == null || brandBeanList.size() == 0) {
            return brandBeanList;
        }

        // Each brand's product list is replaced by its merged copy, while the brand list keeps its
        // order and size.
        for (DeviceBrandBean brandBean : brandBeanList) {
            List<DeviceProductBean> productBeans = mergeProducts(brandBean.getProduct());
            brandBean.setProduct(productBeans);
        }

        return brandBeanList;
    }

    /**
     * 处理合并同类型和子类型
     */
    private List<DeviceProductBean> mergeProducts(List<DeviceProductBean> productBeanList) {
        // Groups products by the key typeId-subtypeId, keeping the first product seen for each key
        // and dropping later ones. Every product gets mergeComm 1, and once a key repeats, the
        // kept product also gets bindType 2, protocolVersion 0 and brandId 1. Example: keys 3-1,
        // 3-1, 3-2 give two products, the first 3-1 with those overrides and 3-2 changed only in
        // mergeComm.
        if (productBeanList == null || productBeanList.size() == 0) {
            return productBeanList;
        }

        Map<String, DeviceProductBean> maxMap = new HashMap<>();
        if (productBeanList != null && productBeanList.size() > 0) {
            for (DeviceProductBean temp : productBeanList) {
                String key = temp.getDeviceTypeId() + "-" + temp.getDeviceSubtypeId();
                DeviceProductBean maxTemp = maxMap.get(key);
                temp.setMergeComm(1);
                if (maxTemp == null) {
                    maxMap.put(key, temp);
                } else {
                    maxTemp.setMergeComm(1);
                    maxTemp.setBindType(2);
                    maxTemp.setProtocolVersion(0);
                    maxTemp.setBrandId(1);
                }
            }
        }
        // The new list is built from HashMap values, so the input order is not kept.
        productBeanList = new ArrayList<DeviceProductBean>(maxMap.values());
        return productBeanList;
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.id_recyclerview);
        adapter = new DeviceTypeAdapter(this, recyclerView, this, 3);

        // A custom refresh header is set only when the provider returns one; otherwise the list
        // keeps its default header.
        if (RefreshHeaderProvider.getInstance().getHeader(this) != null)
            recyclerView.setRefreshHeader((RefreshHeader) RefreshHeaderProvider.getInstance().getHeader(this));

        setListeners();
    }

    private void setListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//刷新监听
                // Pull-to-refresh reruns the full fetch, which clears and refills the adapter.
                loadDeviceTypes();
            }

            @Override
            public void onLoadMore() {//加载更多监听
                // Only ends the load-more state after one second; no further items are fetched.
                new Handler().postDelayed(() -> completeLoadMore(), 1000);
            }

            final void completeLoadMore() {
                recyclerView.loadMoreComplete();
            }
        });

        // Load-more is switched off, so the list uses only pull-to-refresh.
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void requestPermissionAndScan() {
        // From API 23 the two permissions are requested at runtime and the scan opens from the
        // callback; older versions grant them at install time, so the scan opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN)
                    .subscribe(this::onPermissionResult);
        } else {
            BleBindHelper.openActivity(this, DeviceScanActivity.class,
                    "DeviceProductBean");
        }

    }


    private void onPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            Logc.e("@@@@@@@@@@@@@相机权限:申请成功");
            BleBindHelper.openActivity(this, DeviceScanActivity.class,
                    "DeviceProductBean");
        } else {
            // When the emitted flag is false the scan screen is not opened; the user only sees a
            // message.
            Logc.e("@@@@@@@@@@@@@相机权限:申请失败");
            showMessage("相机权限申请失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and result codes other than OK or cancelled, are ignored here.
        if (bluetoothRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                Logc.e("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                requestPermissionAndScan();
            } else if (resultCode == RESULT_CANCELED) {
                tips("蓝牙开始失败");
            }
        }
    }

    @Override
    public void onTypeSelected(DeviceTypeIdBean bean) {

        if (bean != null) {
            // A type that shows brands opens nothing here; only brandless types pop up their own
            // product list.
            if (!bean.isShowBrand()) {//不显示品牌
                SelectPicPopupWindow.show(DeviceTypeInCategoryActivity.this, bean.getProduct(), true);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
            }
        }
    }

    @Override
    public void onBrandSelected(DeviceBrandBean brandBean) {

        if (brandBean != null) {
            // A brand with a null or empty product list shows a tip instead of an empty popup.
            if (brandBean.getProduct() == null || brandBean.getProduct().size() == 0) {
                tips(getResources().getString(R.string.bind_type_brand_noproduct));
            } else {
                SelectPicPopupWindow.show(DeviceTypeInCategoryActivity.this, brandBean.getProduct(), false);
            }

        }

    }
}
