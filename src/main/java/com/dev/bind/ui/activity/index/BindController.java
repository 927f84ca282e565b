/*
 * Drives device binding from the index screen. startQrScan registers a decode listener on the
 * QrScanManager singleton that sends each decoded product, by result type, to onDeviceSelected,
 * launchScanBind or launchModuleBind. onDeviceSelected lets static item-click interceptors, then a
 * registered OnItemClickInterceptor, then a module Wi-Fi interceptor take over before it picks an
 * instruction or Wi-Fi screen by bind type. registerDevice and bindByInput call the bind API and
 * hand the result to handleBindResult, which fetches the bound device and posts success. Each
 * failure of a bind or device request shows a message and dismisses the loading dialog, using
 * helpers from BindNavigator.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.text.TextUtils;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.ScanAndBindActivity;
import com.dev.bind.ui.interceptor.OnItemClickInterceptor;
import com.dev.bind.ui.interceptor.OnItemClickInterceptorEx;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrScanManager;
import com.calsalio.bind.sdk.qrcode.callback.OnQrCodeDecodeListener;
import com.calsalio.bind.util.DeviceTypeUtil;
import com.calsalio.communitybase.DeviceApiService;
import com.calsalio.communitybase.DirectCallbackRegistry;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.service.base.BaseServiceApi;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.LibraryRegistry;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class BindController extends BindNavigator {
    /**
     * Static, so it is shared by every controller instance. It is filled through
     * addItemClickInterceptor and consulted in insertion order by onDeviceSelected, where the
     * first interceptor returning true ends the selection.
     */
    private static final List<OnItemClickInterceptorEx> itemClickInterceptors =
            new ArrayList<>();
    private IWiFiInputActivityInterceptor wifiInterceptor = null;

    public BindController(Activity activity) {
        super(activity);
    }

    /**
     * 发现设备并绑定
     *
     * @param product /
     */
    private void launchScanBind(DevProductBean product) {
        String scanValue = product.getDeviceMacAddr() == null ? product.getImei() : product.getDeviceMacAddr();
        // Hands the product to ScanAndBindActivity in a bundle, then closes the host, which finish
        // only does when the host is a BaseBindActivity.
        startActivityWithProduct(ScanAndBindActivity.class, product);
        finish();
    }

    /**
     * Copies the product's module, bind type, MAC, product, type, subtype and IMEI ids into a
     * ModuleBean attached as the product's data, so the next screen receives them with the
     * product; a null product does nothing.
     */
    private void launchModuleBind(DevProductBean product) {
        if (product == null) {
            return;
        }
        ModuleBean moduleBean = new ModuleBean<>();
        moduleBean.setModuleId(product.getModuleId());
        moduleBean.setBindType(product.getBindType());
        moduleBean.setDevMacAddr(product.getDeviceMacAddr());
        moduleBean.setProductId(product.getProductId());
        moduleBean.setDevType(product.getDeviceTypeId());
        moduleBean.setDevSubType(product.getDeviceSubtypeId());
        moduleBean.setImei(product.getImei());
        // Must run before startActivityWithProduct, which puts the product into the launch bundle.
        product.setData(moduleBean);
        startActivityWithProduct(ScanAndBindActivity.class, product);
        finish();
    }

    private void registerDevice(DevProductBean product) {
        showLoading2(activity.getString(R.string.regiter_device));
        // Loading is shown first; the success path leaves dismissing it to handleBindResult, while
        // the error path dismisses it here.
        DeviceApiService.getInstance().bindProduct(product).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {
                handleBindResult(bindSucessBeanApiResult);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                BindNavigator.showMessage(throwable.getMessage());
                dismissLoading();
            }
        });

    }

    /**
     * Re-arms the QR decode listener, so a code handed to QrCodeHandler comes back to this controller.
     */
    public void reset() {
        startQrScan();
    }

    public void startQrScan() {
        // The anonymous listener keeps a reference to this controller; onPreExecute shows loading,
        // and onCompleteExecute or onException dismisses it.
        QrScanManager.getInstance().setDecodeListener(new OnQrCodeDecodeListener() {
            @Override
            public void onCompleteExecute() {
                dismissLoading();
            }

            @Override
            public void onDecode(int scanResultType, DevProductBean product) {
                // Result types other than these three cases fall through, so nothing is launched
                // and the current screen stays.
                switch (scanResultType) {
                    case CODE_TWO:
                        onDeviceSelected(product);
                        break;
                    case CODE_ONE:
                        launchScanBind(product);
                        break;
                    case CODE_NONE:
                        launchModuleBind(product);
                        break;
                }
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                showToast(activity.getString(R.string.qrcode_decode_err));
                dismissLoading();
            }

            @Override
            public void onPreExecute() {
                showLoading2(activity.getString(R.string.loading_text));
            }
        });

    }


    public void onDeviceSelected(DevProductBean product) {
        if (product == null) {
            return;
        }
        Logc.d("选择的设备：" + product.toString());
        // 拦截点击事件
        for (OnItemClickInterceptorEx interceptor : itemClickInterceptors) {
            if (interceptor.onItemClick(product, activity)) {
                return;
            }
        }
        // A globally registered OnItemClickInterceptor gets the next chance, after all static
        // interceptors have declined.
        OnItemClickInterceptor interceptor = LibraryRegistry.getService(OnItemClickInterceptor.class);
        if (interceptor != null && interceptor.onItemClick(product)) {
            return;
        }

        int moduleId = product.getModuleId();
        BaseServiceApi serviceApi = DirectCallbackRegistry.getServiceApi(product.getProductId());

        // Picks the first Wi-Fi interceptor whose guide args name this product's module id, or
        // null when none matches.
        IWiFiInputActivityInterceptor finalInterceptor = findWifiInterceptor(moduleId);

        if (serviceApi == null) {
            finalInterceptor = findWifiInterceptor(moduleId);
        }

        // Besides deciding, shouldSkipGuide calls init on the interceptor with this product and
        // activity, so the interceptor is already set up when navigateToWifiOrInstruction reads
        // its args below.
        if (shouldSkipGuide(finalInterceptor, product, activity)) {
            return;
        }

        // For bind types 4, 6, 8 and 10, a directly bindable product opens the camera instruction.
        // Otherwise the Wi-Fi screen or BLE instruction is chosen. For example, a type-6 product
        // with module id 64 always fails isDirectBindable and goes to navigateToWifiOrInstruction.
        // Type 2 always opens the BLE instruction.
        switch (product.getBindType()) {
            case 4:
            case 6:
            case 8:
            case 10:
                if (isDirectBindable(product)) {
                    openCameraInstruction(product);
                } else {
                    navigateToWifiOrInstruction(product, finalInterceptor);
                }
                break;
            case 2:
                openBleInstruction(product);
                break;
            default:
                navigateToWifiOrInstruction(product, finalInterceptor);
                break;
        }
    }

    public static void addItemClickInterceptor(OnItemClickInterceptorEx interceptor) {
        // Null interceptors and ones already in the list, as judged by equals, are ignored.
        if (interceptor != null && !itemClickInterceptors.contains(interceptor)) {
            itemClickInterceptors.add(interceptor);
        }
    }

    /**
     * 手动输入设备信息并绑定
     *
     * @param input   输入信息
     * @param product 输入设备类型，根据设备类型判断输入的是MAC地址还是IMEI
     */
    private void bindByInput(String input, DevProductBean product) {
        if (TextUtils.isEmpty(input)) {
            showToast(activity.getString(R.string.edit_no_empty));
            return;
        }

        if (product == null) {
            return;
        }

        // For supported bind types the input's length decides its meaning: 12 characters, such as
        // AABBCCDDEEFF, are sent as the MAC, 15 characters as the IMEI, and any other length stops
        // with a toast. For other types both stay null and only the product id is sent.
        boolean isConnectWay = DeviceTypeUtil.isSupportedType(product.getBindType());

        String devMac = null;
        String devImei = null;


        // 输入的是MAC或IMEI
        if (isConnectWay) {
            if (input.length() == 12) {
                devMac = input;
            } else if (input.length() == 15) {
                devImei = input;
            } else {
                showToast(activity.getString(R.string.input_mac_or_imei));
                return;
            }
        }
        showLoading2(activity.getString(R.string.regiter_device));
        DeviceApiService.getInstance().bindDeviceById(devMac, String.valueOf(product.getProductId()), devImei).subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> bindSucessBeanApiResult) {
                handleBindResult(bindSucessBeanApiResult);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                BindNavigator.showMessage(throwable.getMessage());
                dismissLoading();
            }
        });

    }

    /**
     * 处理注册结果
     *
     * @param apiResult 注册返回值
     */
    private void handleBindResult(ApiResult<BindSucessBean> apiResult) {
        // Each of the three early exits dismisses loading itself. On success the dialog stays up
        // while the device is fetched by the returned device id.
        if (apiResult == null) {
            dismissLoading();
            BindNavigator.showMessage("bind return null");
            return;
        }
        if (apiResult.getCode() != 0) {
            dismissLoading();
            BindNavigator.showMessage(apiResult.getMsg());
            return;
        }
        if (apiResult.getData() == null) {
            BindNavigator.showMessage("bind return data is null");
            dismissLoading();
            return;
        }

        DeviceApiService.getInstance().getDevice(apiResult.getData().getDeviceId()).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> deviceBeanApiResult) {
                // Dismisses before the checks, so every result of the device request clears the
                // loading dialog, including the success that posts the bound device.
                dismissLoading();
                if (deviceBeanApiResult == null) {
                    BindNavigator.showMessage("getBindState return null");
                    return;
                }
                if (deviceBeanApiResult.getCode() != 0) {
                    BindNavigator.showMessage(deviceBeanApiResult.getMsg());
                    return;
                }
                if (deviceBeanApiResult.getData() == null) {
                    BindNavigator.showMessage("getBindState return data is null");
                    return;
                }
                showBindResult(deviceBeanApiResult.getData());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The error path dismisses loading itself, as completion does not run after an error.
                BindNavigator.showMessage(throwable.getMessage());
                dismissLoading();
            }
        }, new Action0() {
            // The completion action dismisses again after a successful result has already done so.
            @Override
            public void call() {
                dismissLoading();
            }
        });


    }

    /**
     * 配网拦截
     * <p>
     * 初始化拦截器，并判断是否由拦截器接管后续流程
     *
     * @param interceptor 拦截器
     * @param productBean 当前设备类型
     * @param activity    当前环境
     * @return 是否由拦截器接管
     */
    private boolean shouldSkipGuide(IWiFiInputActivityInterceptor interceptor, DevProductBean productBean,
                                    Activity activity) {
        // Returns false without calling the interceptor when either the product or the interceptor
        // is missing.
        if (productBean == null || interceptor == null) {
            return false;
        }
        DevArgsBean argsBean = new DevArgsBean(productBean.getProductId());
        argsBean.setContext(activity);
        argsBean.setDeviceBean(productBean);
        interceptor.init(argsBean);

        DevGuideArgsBean guideArgs = interceptor.getArgs();
        if (guideArgs != null) {
            // Guide args with bind type 1 take over every product. Otherwise they take over only
            // products whose id they list, so args with bind type 3 that do not list the id return
            // false.
            if (guideArgs.getBindType() == 1) {
                return true;
            } else {
                if (guideArgs.containProductId(productBean.getProductId())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Reads getArgs from each candidate returned by ModuleRegistry.createAll without calling init
     * first. It returns the first candidate whose module id matches, and null when the list is
     * null or empty or nothing matches.
     */
    private IWiFiInputActivityInterceptor findWifiInterceptor(int moduleId) {
        List<IWiFiInputActivityInterceptor> interceptors = ModuleRegistry.createAll(IWiFiInputActivityInterceptor.class);
        if (interceptors != null && !interceptors.isEmpty()) {
            for (IWiFiInputActivityInterceptor interceptor : interceptors) {
                DevGuideArgsBean guideArgs = interceptor.getArgs();
                if (guideArgs != null && guideArgs.getModuleId() == moduleId) {
                    return interceptor;
                }

            }
        }
        return null;
    }
}
