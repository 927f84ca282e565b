/*
 * Fetches the user's device list and splits it into two lists: products passing
 * ZigbeeProductFilter (phones) and devices with module id 190 (zigbeeGateways). The first list is
 * shown in a ScanResultDialog. showGatewayPicker reuses the cached list if an earlier fetch filled
 * it; otherwise it fetches first behind a loading indicator. Tapping an online entry hands a
 * ZigbeeSubBean carrying the whole gateway list to the callback given to showGatewayPicker, while
 * an offline entry only shows a toast. release cancels the latest request, because each fetch
 * overwrites the stored subscription.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.view.OnPopItemClick;
import com.dev.bind.ui.activity.view.ScanResultDialog;
import com.dev.bind.ui.module.zigbee.bean.ZigbeeSubBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.library.view.IShowLoading;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.sdk.LibraryRegistry;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ZigbeeGatewaySelector {
    private Context context;
    /**
     * Set only when the context is an Activity. The loading indicator is shown only in that case.
     */
    private Activity activity;
    /**
     * Created once in the constructor and reused for every picker display.
     */
    private ScanResultDialog productPopup;
    /**
     * Null until showGatewayPicker runs, and taps are ignored until then.
     */
    private OnWiFiInoutActivityCallback callback;
    /**
     * Devices with module id 190. The whole list goes into every ZigbeeSubBean handed to the
     * callback.
     */
    private List<DeviceBean> zigbeeGateways;
    /**
     * Devices accepted by ZigbeeProductFilter. The list stays null until a fetch returns code 0
     * with a non-empty list, and showGatewayPicker treats null as "fetch first".
     */
    private List<DeviceBean> phones;
    private Subscription subscription;

    public ZigbeeGatewaySelector(Context context) {
        activity = null;
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        productPopup = new ScanResultDialog(context);
        productPopup.setItemClickListener(new OnPopItemClick() {
            @Override
            public void onPopItem(DevProductBean item) {
                onProductClicked(item);
            }
        });
    }

    public void loadGateways() {
        // Fills the caches with no callbacks, so a later showGatewayPicker can skip its own fetch.
        fetchGateways(null, null);
    }

    private void fetchGateways(Action1<List<DeviceBean>> response, Action1<Throwable> error) {
        subscription = DeviceApiService.getInstance().listDevices("1.2")
                .subscribe(new Action1<ApiResult<List<DeviceBean>>>() {
                    @Override
                    public void call(final ApiResult<List<DeviceBean>> model) {
                        // A null result or a non-zero code reports null to the response and leaves
                        // both caches untouched.
                        if (model == null) {
                            if (response != null) {
                                response.call(null);
                            }
                            return;
                        }
                        if (model.getCode() != 0) {
                            Logc.d("init:" + model.toString());
                            if (response != null) {
                                response.call(null);
                            }
                            return;
                        }
                        List<DeviceBean> devices = model.getData();
                        // An empty or null device list also reports null and keeps whatever the
                        // caches held before.
                        if (devices != null && !devices.isEmpty()) {
                            // Both lists are rebuilt on each non-empty result. A device that
                            // passes the filter and has module id 190 lands in both.
                            phones = new ArrayList<>();
                            zigbeeGateways = new ArrayList<>();
                            for (DeviceBean item : devices) {
                                if (ZigbeeProductFilter.isSupported(item.getProductId())) {
                                    phones.add(item);
                                }
                                if (item.getModuleId() == 190) {
                                    zigbeeGateways.add(item);
                                }
                            }
                            // The response receives phones, not zigbeeGateways.
                            if (response != null) {
                                response.call(phones);
                            }
                        } else if (response != null) {
                            response.call(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is forwarded before the null check, so the error callback can
                        // receive null.
                        if (error != null) {
                            error.call(throwable);
                        }
                        if (throwable == null) {
                            return;
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Cancels a pending gateway request; the screen that owns the selector calls it when destroyed.
     */
    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void onProductClicked(DevProductBean pop) {
        // Taps are ignored when there is no callback, no data, or data that is not a DeviceBean.
        if (callback == null) {
            return;
        }
        Object data = pop.getData();
        if (data == null) {
            return;
        }
        if (data instanceof DeviceBean) {
            DeviceBean item = (DeviceBean) data;
            // Only status 1 counts as online. Any other value shows the offline toast and skips
            // the callback.
            if (item.getOnlineStatus() == 1) {
                callback.onResultCallback(new ZigbeeSubBean(item, zigbeeGateways, pop));
            } else {
                Toast.makeText(context, context.getString(R.string.zig_dev_online_txt), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showGatewayPicker(OnWiFiInoutActivityCallback response) {
        callback = response;
        if (phones == null) {
            final IShowLoading loadingView = LibraryRegistry.get(IShowLoading.class);
            if (activity != null && loadingView != null) {
                // Shown only with an Activity and an IShowLoading registered in LibraryRegistry.
                // The same condition guards each hideLoading.
                loadingView.showLoading(activity, context.getString(R.string.get_zig_gate_list_txt));
            }
            fetchGateways(new Action1<List<DeviceBean>>() {
                @Override
                public void call(List<DeviceBean> gateways) {
                    if (activity != null && loadingView != null) {
                        loadingView.hideLoading();
                    }
                    // Null covers a null result, a non-zero code and an empty device list, so the
                    // picker is not shown in any of those cases.
                    if (gateways == null) {
                        Toast.makeText(context, R.string.no_zig_gate_txt, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached when devices came back but none passed the filter. For example,
                    // three devices all rejected give phones = [] and this branch.
                    if (gateways.isEmpty()) {
                        Toast.makeText(context, R.string.no_zig_gate_txt, Toast.LENGTH_SHORT).show();
                        if (!DebugConfig.isDebug) {
                            return;
                        }
                        // Debug builds only: a fixed sample switch record is added so the picker
                        // has an entry to show.
                        DeviceBean device = new DeviceBean();
                        device.setProductId(7711);
                        device.setDeviceTypeId(22);
                        device.setDeviceSubtypeId(4);
                        device.setProductIcon("http://fileserver.example:8080/group1/M01/E4/01/Cvtlhl14uGOAAYo5AATDY881CEc6292493");
                        device.setProductCode("三键B开关-ZigBee3.0");
                        device.setBindType(8);
                        device.setModuleId(190);
                        device.setBindTime("1562122416000");
                        device.setMacAddress("AABBCC4455AA");
                        device.setProductName("三键B开关-ZigBee3.0");
                        device.setDeviceId("7987CBF499E992E3145F329B5B976487");
                        // Here phones and gateways are the same list object. The sample therefore
                        // appears in toProducts(gateways) and also stays in the cache for later
                        // calls.
                        phones.add(device);
                    }
                    productPopup.setProducts(toProducts(gateways));
                    productPopup.show();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (activity != null && loadingView != null) {
                        loadingView.hideLoading();
                    }
                    // A failed fetch only hides the loading indicator, with no toast and no
                    // picker.
                    if (throwable == null) {
                        return;
                    }
                    throwable.printStackTrace();
                }
            });
        } else {
            // The cache exists but is empty. In a debug build the sample is appended to it, so the
            // next call finds it non-empty and skips the toast.
            if (phones.isEmpty()) {
                Toast.makeText(context, R.string.no_zig_gate_txt, Toast.LENGTH_SHORT).show();
                if (!DebugConfig.isDebug) {
                    return;
                }
                DeviceBean device = new DeviceBean();
                device.setProductId(7711);
                device.setDeviceTypeId(22);
                device.setDeviceSubtypeId(4);
                device.setProductIcon("http://fileserver.example:8080/group1/M01/E4/01/Cvtlhl14uGOAAYo5AATDY881CEc6292493");
                device.setProductCode("三键B开关-ZigBee3.0");
                device.setBindType(8);
                device.setModuleId(190);
                device.setBindTime("1562122416000");
                device.setMacAddress("AABBCC4455AA");
                device.setProductName("三键B开关-ZigBee3.0");
                device.setDeviceId("7987CBF499E992E3145F329B5B976487");
                phones.add(device);
            }
            List<DevProductBean> products = toProducts(phones);
            productPopup.setProducts(products);
            productPopup.show();
        }
    }

    /**
     * Copies each DeviceBean into a DevProductBean, mapping bindTime to createTime and the MAC
     * address to deviceMacAddr. The source bean is kept in data so onProductClicked can get it
     * back.
     */
    private List<DevProductBean> toProducts(List<DeviceBean> gateways) {
        List<DevProductBean> products = new ArrayList<>();
        for (DeviceBean device : gateways) {
            DevProductBean product = new DevProductBean();
            product.setProductId(device.getProductId());
            product.setDeviceTypeId(device.getDeviceTypeId());
            product.setDeviceSubtypeId(device.getDeviceSubtypeId());
            product.setProductIcon(device.getProductIcon());
            product.setProductCode(device.getProductCode());
            product.setBindType(device.getBindType());
            product.setModuleId(device.getModuleId());
            product.setCreateTime(device.getBindTime());
            product.setDeviceMacAddr(device.getMacAddress());
            product.setDeviceId(device.getDeviceId());
            product.setProductName(device.getProductName());
            product.setData(device);
            products.add(product);
        }
        return products;
    }
}
