/*
 * Entry screen for adding a device: a list header offers QR scanning, Bluetooth scanning and
 * category browsing, and the list below shows hot products. initView reads an optional scan
 * configuration, builds the list with that header, then requests the full device data and the hot
 * products. Full data is merged per type and cached in BleBindHelper, and its success hides the
 * loading dialog opened in onStart. Hot products are converted to DeviceProductBean and fed to the
 * adapter. The Bluetooth path runs location check, Bluetooth-enabled check, runtime permissions,
 * then scan, and onActivityResult resumes it after the settings or enable screens (request codes 3
 * and 190).
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.BindController;
import com.calsalio.bind.logic.api.bind.modules.ble.BleBindHelper;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceBrandBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.ui.BindUiManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adapter.DeviceProductAdapter;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.statistics.BindStatistics;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bind.ui.widget.device.listener.OnDeviceSelectListener;
import com.calsalio.bluetoothbase.utils.BleUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * As OnDeviceSelectListener it receives type and brand picks and opens SelectPicPopupWindow with
 * that selection's products, or shows a tip when there are none.
 */
public class DeviceTypeActivity extends BaseBindActivity implements OnDeviceSelectListener {
    XRecyclerView recyclerView;
    private DeviceProductAdapter adapter;

    private com.calsalio.ui.sdk.CommonLoadingDialog defaultLoadingDialog;
    private Dialog loadingDialog;
    //扫码界面配置
    private ScanHeadIconConfigBean scanConfig;
    /**
     * Passed to the adapter once in initRecyclerView; no code in this class assigns it, so it
     * stays true.
     */
    private static boolean isBrandMode = true;

    //网络加载监听
    private NetworkLoadingListener loadingListener;

    /**
     * One list instance, handed to the adapter in initRecyclerView and cleared and refilled by
     * showHotProducts on each hot-products response.
     */
    private List<DeviceProductBean> productList = new ArrayList<>();
    /**
     * Request code for the location settings screen, matched in onActivityResult to resume the
     * Bluetooth scan.
     */
    private int locationRequestCode = 3;//打开定位权限


    @Override
    public int getLayoutId() {
        return R.layout.bind_main_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A loading dialog is shown on the first onStart. Both the external listener's dialog and
        // the default dialog are only created once and are not shown again once they exist.
        if (BindUiManager.getInstance().getLoadingListener() != null) {
            loadingListener = BindUiManager.getInstance().getLoadingListener();
            if (loadingDialog == null) {
                loadingDialog = (Dialog) loadingListener.showLoading(this, "");
            }
        } else {
            if (defaultLoadingDialog == null) {
                defaultLoadingDialog = new com.calsalio.ui.sdk.CommonLoadingDialog(this);
                defaultLoadingDialog.setCancelable(true);
                defaultLoadingDialog.show();
            }
        }

        // Shows the pull-to-refresh indicator whenever the list exists; the load callbacks end it
        // with refreshComplete.
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void initView() {
        super.initView();
        // Extras may be absent; scanConfig then stays null and the header keeps its layout's
        // default banners and category-entry visibility.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            this.scanConfig = (ScanHeadIconConfigBean) bundle.get("ScanConfig");

        setTopTitle(getResources().getString(R.string.bind_type_top_name));

        addTopBarIcon(R.mipmap.bind_right_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindStatistics.onEvent(DeviceTypeActivity.this, "AddDevice_Help");
                jumpToTarget(DeviceReadmeActivity.class);
            }
        });

        // Order matters: scanConfig must be read before initRecyclerView styles the header, and
        // the list and adapter must exist before the two requests, whose callbacks use
        // recyclerView and adapter.
        initRecyclerView();
        loadAllData();
        loadHotProducts();

    }

    /**
     * 加载热门设备
     */
    final void loadHotProducts() {
        // The API takes a success and an error Action1; success passes a raw Object that is cast
        // to a List of DeviceHotProductBean.
        BindController.getInstance().getDeviceDataApi().getHotProducts(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        handleHotProducts((List) obj);
                    }

                    /**
                     * 处理成功请求的数据
                     */
                    public void handleHotProducts(List<DeviceHotProductBean> deviceHotProductsBean) {
                        // Runs on every success response, even a null one, so after the first
                        // reply pull-to-refresh is switched off and onRefresh can no longer reload
                        // hot products.
                        recyclerView.setPullRefreshEnabled(false);

                        // A null list skips both the display update and refreshComplete.
                        if (deviceHotProductsBean != null) {
                            showHotProducts(deviceHotProductsBean);
                            if (recyclerView != null) {
                                recyclerView.refreshComplete();
                            }
                        }
                    }
                },
                new Action1() {
                    @Override
                    public void call(Object o) {
                        handleHotError((Throwable) o);
                    }

                    /**
                     * 处理错误请求的数据
                     */
                    public void handleHotError(Throwable throwable) {
                        // On failure only the stack trace is printed and the indicator stopped;
                        // productList keeps whatever it held before.
                        throwable.printStackTrace();
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }

                    }
                }
        );
    }

    /**
     * 加载全量数据
     */
    private void loadAllData() {
        // The full type data is used only for merging and for the BleBindHelper cache, not for the
        // visible list. Its success handler is the only place the onStart loading dialog is
        // hidden.
        BindController.getInstance().getDeviceDataApi().getAllDeviceData(
                new Action1() {
                    @Override
                    public void call(Object obj) {
                        handleAllData((DeviceAllDataBean) obj);
                    }

                    /**
                     * 处理成功请求的数据
                     */
                    public void handleAllData(DeviceAllDataBean deviceAllDataBean) {
                        // A null result still hides the dialog and ends refreshing below.
                        if (deviceAllDataBean != null)
                            processAllData(deviceAllDataBean);

                        // Chooses the dialog by the same test onStart used: a non-null
                        // loadingListener means loadingDialog was the one created.
                        if (loadingListener != null) {
                            loadingListener.hideLoading(loadingDialog);
                        } else {
                            defaultLoadingDialog.dismiss();
                        }

                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    }
                },
                new Action1() {
                    @Override
                    public void call(Object o) {
                        handleAllDataError((Throwable) o);
                    }

                    /**
                     * 处理错误请求的数据
                     */
                    public void handleAllDataError(Throwable throwable) {
                        // The error path stops the refresh indicator only; it does not touch
                        // either loading dialog.
                        throwable.printStackTrace();
                        if (recyclerView != null) {
                            recyclerView.refreshComplete();
                        }
                    }
                }
        );
    }

    /**
     * 展示热门产品
     */
    private void showHotProducts(Object bean) {
        // The instanceof check guards the raw Object. The list is cleared first, so an empty
        // response leaves productList empty, but setListAll is then skipped.
        if (bean instanceof List) {
            productList.clear();
            List<DeviceHotProductBean> deviceTypeVos = (List<DeviceHotProductBean>) bean;
            if (deviceTypeVos != null) {
                for (DeviceHotProductBean deviceTypeId : deviceTypeVos) {
                    productList.add(toProductBean(deviceTypeId));
                }

                if (productList.size() != 0) {
                    Logc.i("设置adapter 内容");

                    for (DeviceProductBean deviceProductBean : productList) {
                        Logc.d(deviceProductBean.toString());
                    }
                    adapter.setListAll(productList);
                }
            }
        }
    }

    /**
     * 处理设备类型版本数据
     */
    private void processAllData(Object bean) {
        // Each type is merged in place and then cached by its deviceTypeId, so the cache holds the
        // already merged products.
        if (bean instanceof DeviceAllDataBean) {

            DeviceAllDataBean allDataBean = (DeviceAllDataBean) bean;
            List<DeviceTypeIdBean> deviceTypeVos = allDataBean.getDeviceTypeVos();
            if (deviceTypeVos != null) {
                for (DeviceTypeIdBean deviceTypeId : deviceTypeVos) {
                    mergeTypeBean(deviceTypeId);
                    BleBindHelper.getInstance().cacheDeviceType(deviceTypeId.getDeviceTypeId(), deviceTypeId);
                }
            }
        }
    }


    /**
     * 合并类型设备
     */
    private DeviceTypeIdBean mergeTypeBean(DeviceTypeIdBean deviceTypeId) {

        // Only types flagged merge change; showBrand decides whether products are merged inside
        // each brand or directly under the type.
        if (deviceTypeId.isMerge()) {
            if (deviceTypeId.isShowBrand()) {
                deviceTypeId.setBrand(mergeBrandProducts(deviceTypeId.getBrand()));
            } else {
                deviceTypeId.setProduct(mergeProducts(deviceTypeId.getProduct()));
            }
        }

        // Returns the same object it was given, mutated in place.
        return deviceTypeId;
    }


    /**
     * Copies thirteen fields from a hot-product entry into a new DeviceProductBean; every other
     * field of the new bean keeps its default value.
     */
    private DeviceProductBean toProductBean(DeviceHotProductBean deviceTypeId) {
        DeviceProductBean bean = new DeviceProductBean();

        bean.setProductId(deviceTypeId.getProductId());
        bean.setDeviceSubtypeId(deviceTypeId.getDeviceSubtypeId());
        bean.setDeveloperId(deviceTypeId.getDeveloperId());
        bean.setDeviceTypeId(deviceTypeId.getDeviceTypeId());
        bean.setProductVersion(deviceTypeId.getProductVersion());

        bean.setProductIcon(deviceTypeId.getProductIcon());
        bean.setProductName(deviceTypeId.getProductName());
        bean.setProductCode(deviceTypeId.getProductCode());
        bean.setDeviceKey(deviceTypeId.getDeviceKey());
        bean.setBindType(deviceTypeId.getBindType());
        bean.setModuleId(deviceTypeId.getModuleId());
        bean.setCreateTime(deviceTypeId.getCreateTime());
        bean.setModifyTime(deviceTypeId.getModifyTime());

        return bean;
    }


    /**
     * 合并品牌下的设备 去重
     */
    private List<DeviceBrandBean> mergeBrandProducts(List<DeviceBrandBean> products) {

        // Null or empty input is returned as is. Otherwise each brand's product list is replaced
        // by its merged list, while the brand list keeps its entries and order.
        if (products == null || products.size() == 0) return products;
        for (DeviceBrandBean childProducts : products) {
            //再去merge设备
            childProducts.setProduct(mergeProducts(childProducts.getProduct()));
        }

        return products;
    }


    /**
     * 合并type下的设备,品牌下的设备合并在单独的合并方法中调用
     */
    private List<DeviceProductBean> mergeProducts(List<DeviceProductBean> products) {

        // Null or empty lists are returned unchanged rather than as a new list.
        if (products == null || products.size() == 0) return products;

        // Keyed by type and subtype, so at most one product per pair survives.
        Map<String, DeviceProductBean> productCacheMap = new HashMap<>();

        if (null != products && products.size() > 0) {
            for (DeviceProductBean product : products) {
                // For example type 5, subtype 1 gives the key "5-1".
                String productKey = product.getDeviceTypeId() + "-" + product.getDeviceSubtypeId();
                DeviceProductBean productCache = productCacheMap.get(productKey);

                // Every product is marked, including ones that turn out to be unique.
                product.setMergeComm(1);

                //如果没有则直接添加，有的则不添加忽略该条目
                if (null == productCache) {
                    // The first product seen for a key is the one kept; later ones with that key
                    // are dropped.
                    productCacheMap.put(productKey, product);
                } else {
                    //不为空表示已有相同类型和子类型
                    productCache.setMergeComm(1);//已经merge过了的标识
                    // The kept entry is rewritten when a duplicate appears. Example: A(5,1),
                    // B(5,1), C(5,2) yields A with bindType 2, protocolVersion 0 and brandId 1, B
                    // discarded, and C unchanged apart from mergeComm, two entries in all.
                    productCache.setBindType(2);
                    productCache.setProtocolVersion(0);
                    productCache.setBrandId(1);

                }
            }
        }

        // A new list built from HashMap values, so the input order is not preserved.
        return new ArrayList<>(productCacheMap.values());
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        // Existing child views and the recycled view pool are cleared before the list is set up.
        recyclerView = (XRecyclerView) findViewById(R.id.id_recyclerview);
        recyclerView.removeAllViews();
        recyclerView.getRecycledViewPool().clear();

        //头布局
        View headView = LayoutInflater.from(this).inflate(R.layout.bind_device_type_header_layout, (ViewGroup) findViewById(android.R.id.content), false);

        // Applies the scanConfig banners and category-entry visibility to this header before it is
        // added.
        onTopBarLeftClick(headView);


        recyclerView.addHeaderView(headView);


        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutmanager);


        // Each item uses bind_device_pop_item; clicks are routed to onItemClick.
        adapter = new DeviceProductAdapter(this, R.layout.bind_device_pop_item);
        adapter.setListAll(productList);
        adapter.setBrandMode(isBrandMode);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);

        //扫码配置跳转头部布局
        headView.findViewById(R.id.bind_qrcode_scan).setOnClickListener(this::onQrScanClick);


        //扫码配置头部布局-end
        headView.findViewById(R.id.bind_ble_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindStatistics.onEvent(DeviceTypeActivity.this, "AddDevice_BTScan");
                startBleScan();
            }
        });
        //扫码配置头部布局-end


        headView.findViewById(R.id.bind_category_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindStatistics.onEvent(DeviceTypeActivity.this, "AddDevice_Manual");
                openCategoryList();
            }
        });

        initRefreshListener();
    }


    /**
     * Null data is ignored. The statistics event fires for any non-null item, but only a
     * DeviceProductBean opens the device input step.
     */
    final void onItemClick(View view, Object data, int position) {
        if (data == null) return;
        BindStatistics.onEvent(this, "AddDevice_Manual_DeviceType_Device");
        if (data instanceof DeviceProductBean) {
            openDeviceInput((DeviceProductBean) data);
        }
    }

    /**
     * The QR entry goes through the camera permission gate before QrScanActivity opens.
     */
    private void onQrScanClick(View v) {
        System.out.println("sssss @@@@@@@@@@@@@@");
        BindStatistics.onEvent(this, "AddDevice_ScanQRCode");
        requestCameraPermission();//请求拍照权限
    }

    private void initRefreshListener() {
        // A pull refresh reloads only the hot products; the full type data is fetched once, in
        // initView.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadHotProducts();
            }

            @Override
            public void onLoadMore() {

                // Ends the load-more state after 1000 ms and disables pull refresh; load more is
                // switched off just below.
                new Handler().postDelayed(() -> refreshList(), 1000);
                recyclerView.setPullRefreshEnabled(false);
            }

            void refreshList() {
                recyclerView.loadMoreComplete();
            }
        });

        //不需要加载更多数据
        recyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * 开始蓝牙扫描
     */
    private void startBleScan() {
        // Proceeds to permissions only when checkBluetoothEnabled returns true; otherwise that
        // method has already launched a settings or enable screen, and onActivityResult continues
        // the chain.
        if (checkBluetoothEnabled())
            requestBluetoothScan();
    }


    private void openCategoryList() {
        jumpToTarget(DeviceTypeInCategoryActivity.class);
    }


    /***************************************
     * start 蓝牙扫描
     ****************x***********************/
    private final int bluetoothRequestCode = 190;

    /**
     * 请求蓝牙权限
     */
    private void requestBluetoothScan() {
        // From API 23 on, location and Bluetooth admin are runtime permissions and are requested
        // together; below 23 they are granted at install, so the scan starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN)
                    .subscribe(this::onBlePermissionResult);
        } else {
            //直接调用后面流程
            BleBindHelper.startBleScan(this, DeviceScanActivity.class, "DeviceProductBean");
        }
    }

    /**
     * ble权限返回处理
     */
    private void onBlePermissionResult(Boolean aBoolean) {
        // On refusal a message is shown and logged; nothing retries, and the user has to tap the
        // Bluetooth entry again.
        if (aBoolean) {
            Logc.d("@@@@@@@@@@@@@相机权限:申请成功");
            BleBindHelper.startBleScan(this, DeviceScanActivity.class, "DeviceProductBean");
        } else {
            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
            showMessage("蓝牙权限申请失败");
        }
    }

    /**
     * 是否开启蓝牙
     */
    public boolean checkBluetoothEnabled() {

        // Stays false unless the device supports BLE and it is already on.
        boolean isEnabled = false;

        // Location settings are opened when location is off, and the method returns false so no
        // scan starts while the user is still in the settings screen; onActivityResult starts it
        // once location is on.
        if (!isLocationEnabled()) {
            openLocationSettings();
            return false;
        }
        //检测蓝牙硬件
        if (BleUtils.isSupportBle(AppDelegate.getAppContext())) {
            //检测蓝牙开启
            if (BleUtils.isBleEnabled(AppDelegate.getAppContext())) {
                isEnabled = true;
            } else {
                // Asks the system to turn Bluetooth on; the answer arrives in onActivityResult
                // under bluetoothRequestCode.
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, bluetoothRequestCode);
            }
        } else {

            // No BLE support ends the flow with a tip only.
            tips("本机没有找到蓝牙硬件或驱动");
        }


        return isEnabled;
    }


    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // Same gate pattern as the Bluetooth path, for the camera only.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(this::onCameraPermissionResult);
        } else {
            //直接调用后面流程
            jumpToTarget(QrScanActivity.class);
        }
    }

    /**
     * 相机权限申请返回
     */
    private void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            Logc.d("@@@@@@@@@@@@@相机权限:申请成功");
            jumpToTarget(QrScanActivity.class);
        } else {
            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
            showMessage("相机权限申请失败");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the enable dialog, RESULT_OK goes straight to the permission request without
        // rechecking location, which was on when the dialog was launched.
        if (bluetoothRequestCode == requestCode) {

            if (resultCode == RESULT_OK) {
                Logc.d("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                requestBluetoothScan();
            } else if (resultCode == RESULT_CANCELED) {
                tips("蓝牙开始失败");

            }
        }
        //做定位操作
        if (locationRequestCode == requestCode) {
            // The settings screen's result code is not checked; location is read again, and if it
            // is on the whole startBleScan chain runs again, which then checks Bluetooth.
            if (isLocationEnabled()) {
                Logc.d("============ 打开定位成功");
                startBleScan();
            } else
                tips("打开定位失败");
        }
    }

    /**
     * 产品类型响应
     */
    @Override
    public void onTypeSelected(DeviceTypeIdBean deviceTypeId1) {

        // Types shown by brand are ignored here, since their products are reached through
        // onBrandSelected.
        if (deviceTypeId1 == null) return;

        if (!deviceTypeId1.isShowBrand()) {
            List<DeviceProductBean> product = deviceTypeId1.getProduct();
            if (null != product && product.size() > 0) {
                // true marks this popup as opened from a type; onBrandSelected passes false.
                SelectPicPopupWindow.show(this, product, true);
            } else {
                tips(getResources().getString(R.string.bind_no_data));
            }
            // Logged whether or not there were products to show.
            BindStatistics.onEvent(this, "AddDevice_Manual_DeviceType");
        }

    }

    /**
     * 产品品牌响应
     */
    @Override
    public void onBrandSelected(DeviceBrandBean deviceBrandBean) {
        // The statistics event is logged only when the brand has products and the popup opens.
        if (deviceBrandBean == null) return;


        List<DeviceProductBean> list = deviceBrandBean.getProduct();

        if (list == null || list.size() == 0) {
            tips(getResources().getString(R.string.bind_type_brand_noproduct));
        } else {
            SelectPicPopupWindow.show(this, deviceBrandBean.getProduct(), false);
            BindStatistics.onEvent(this, "AddDevice_HotDevice");
        }
    }

    /**
     * 根据产品线设置头部图片
     */
    private void onTopBarLeftClick(View view) {
        //变更产品线时，切图
        if (scanConfig != null) {
            // Runs only with a scanConfig. The category entry is only ever made visible here,
            // never hidden.
            ImageView img_qrcode_scan = (ImageView) view.findViewById(R.id.iv_bind_qrcode_scan);
            ImageView img_ble_scan = (ImageView) view.findViewById(R.id.iv_bind_ble_scan);
            ImageView img_category_scan = (ImageView) view.findViewById(R.id.iv_bind_category_scan);
            if (scanConfig.isSupportCategory()) {
                view.findViewById(R.id.bind_category_scan).setVisibility(View.VISIBLE);
            }

            // Each known product line swaps all three banners; any other value keeps the layout's
            // images.
            switch (scanConfig.getProductLine()) {
                case APPLIANCES:
                    img_qrcode_scan.setImageResource(R.drawable.bind_qrcode_scan_banner_appliances);
                    img_ble_scan.setImageResource(R.drawable.bind_ble_scan_banner_appliances);
                    img_category_scan.setImageResource(R.drawable.bind_category_scan_banner_appliances);
                    break;

                case BEAUTY:
                    img_qrcode_scan.setImageResource(R.drawable.bind_qrcode_scan_banner_beauty);
                    img_ble_scan.setImageResource(R.drawable.bind_ble_scan_banner_beauty);
                    img_category_scan.setImageResource(R.drawable.bind_category_scan_banner_beauty);
                    break;

                case SLEEP:
                    img_qrcode_scan.setImageResource(R.drawable.bind_qrcode_scan_banner_sleep);
                    img_ble_scan.setImageResource(R.drawable.bind_ble_scan_banner_sleep);
                    img_category_scan.setImageResource(R.drawable.bind_category_scan_banner_sleep);
                    break;

                case HEALTHY:
                    img_qrcode_scan.setImageResource(R.drawable.bind_qrcode_scan_banner_healthy);
                    img_ble_scan.setImageResource(R.drawable.bind_ble_scan_banner_healthy);
                    img_category_scan.setImageResource(R.drawable.bind_category_scan_banner_healthy);
                    break;
            }
        }
    }


    /**
     * 打开设备输入页面
     *
     * @param product 产品信息
     */
    private void openDeviceInput(DeviceProductBean product) {

        //查看是否复写了该方法
        if (BindUiManager.getInstance().getBindInterceptor() != null && BindUiManager.getInstance().getBindInterceptor().intercept(product)) {
            // An interceptor that returns true takes over the click and the input screen is not
            // opened.
            return;
        }

        //跳转
        Bundle bundle = new Bundle();
        // The chosen product is passed serialized under the key "DeviceProductBean" to the Wi-Fi
        // input screen.
        Intent intent = new Intent();
        bundle.putSerializable("DeviceProductBean", product);
        intent.setClass(DeviceTypeActivity.this, DeviceInputWiFiActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 判断定位是否开启
     */
    public boolean isLocationEnabled() {


        // Below API 23 location is treated as on; from 23 on either the GPS or the network
        // provider counts.
        if (Build.VERSION.SDK_INT >= 23) {

            boolean isLocationOpen = false;
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            isLocationOpen = isGpsProvider || isNetworkProvider;
            return isLocationOpen;

        }
        return true;
    }

    public void openLocationSettings() {
        // The result comes back under locationRequestCode, where location is read again.
        Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(mIntent, locationRequestCode);
    }

}
