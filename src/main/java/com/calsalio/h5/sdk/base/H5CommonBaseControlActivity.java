/*
 * Sets up and drives the H5 device page on top of the web view and title bar from the UI base
 * class. onCreate reads the launch parameters and builds the bridge objects. It then loads either
 * a given URL or the device plug. The lifecycle listener passes page events to subclass hooks.
 * Event-bus messages update the page's network state or close the screen on unbind. Pause, resume
 * and destroy are mirrored to the bridge manager. Subclasses supply the right-button action, the
 * send handler and the control data setup.
 */
package com.calsalio.h5.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.communitybase.PlugDownloadManager;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.bean.ShortCutArgsBean;
import com.calsalio.h5.sdk.biz.H5BridgeInterfaceArchieve;
import com.calsalio.h5.sdk.biz.H5PlugUpdater;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.library.hfive.callback.OnH5RightClick;
import com.calsalio.library.observer.ObserverManager;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryRegistry;
import com.tencent.smtt.sdk.WebView;

import rx.functions.Action1;

public abstract class H5CommonBaseControlActivity extends H5CommonBaseUiActivity {

    private final String TAG;

    {
        TAG = H5SdkManager.SDK_TAG + H5CommonBaseControlActivity.class.getSimpleName();
    }

    public abstract void onRightClick();

    protected abstract void send(String method, IMethodCallBack callBack);

    protected abstract void initControlData();

    protected H5PackParamBean h5PackParamBean;

    /**
     * The remaining fields are filled by initData during onCreate and stay null when no launch
     * parameters arrive.
     */
    protected Class<?> clazzRightClick;
    protected DeviceBean deviceBean;
    protected H5BridgeInterfaceArchieve h5BridgeInterfaceArchieve;
    protected H5BridgeManager h5BridgeManager;
    protected IH5ArchieveInterface ih5ArchieveInterfaceImpl;

    // 加载设备中心的URL
    protected String h5OpenUrl;


    // 生命周期的监听
    private IH5ArchieveInterface ih5ArchieveInterface = new IH5ArchieveInterface() {
        @Override
        public void onWebViewCreate() {
            Logc.log("################onWebViewCreate###################");

        }

        @Override
        public void onWebViewShow() {
            // Once the page is shown, it logs the load time, lets the subclass set up control
            // data, and then tells the page the bar heights. The page needs those heights to lay
            // itself out.
            printDownTime();
            initControlData();
            sendNavigationBarHeight();
            Logc.log("################onWebViewShow###################");
        }

        @Override
        public void sendData(String method, IMethodCallBack callBack) {
            // Page-to-native data requests go straight to the subclass's send.
            send(method, callBack);
        }
    };

    protected void initExtraH5NativeBridge() {

    }


    /**
     * Registrations use fixed keys, and unRegisterRxMsg removes them by the same keys in
     * onDestroy.
     */
    private void registerRxMsg() {

        // 网络发生变化广播
        RxManage.getInstance().register("MQTT_NETWORK_CHANGE", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                // A null payload is ignored, and so is any message that arrives before the bridge
                // manager exists.
                if (obj != null && h5BridgeManager != null) {
                    h5BridgeManager.sendNetworkState();
                }
            }
        });

        RxManage.getInstance().register("unbind", new Action1<Object>() {
            @Override
            public void call(Object obj) {
                Logc.logTag(TAG, (deviceBean != null ? deviceBean.getDeviceName() : "") + "unbind");
                // Unbinding the device ends this screen regardless of the payload.
                H5CommonBaseControlActivity.this.finish();
            }
        });
    }

    public static void startH5CommonBaseControlActivity(Context context, DeviceBean deviceBean, String url) {
        Intent intent = new Intent(context, H5CommonBaseControlActivity.class);
        intent.putExtra("DEVICE_BEAN ", deviceBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void unRegisterRxMsg() {
        RxManage.getInstance().unregister("unbind");
        RxManage.getInstance().unregister("MQTT_NETWORK_CHANGE");
        if (h5BridgeManager != null) {
            h5BridgeManager.unregisterBleStateChange();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already built mWebView and mCustomTitle, which initData passes to the
        // bridge objects, so this order is required.
        super.onCreate(savedInstanceState);
        initData();
        registerRxMsg();
        Logc.log("H5 container start..");
        if (deviceBean != null) {
            // The version check runs only when the launch parameters carry a device.
            PlugDownloadManager.getInstance().checkCommAndDevVersion(deviceBean, this);
        }

    }

    @Override
    protected void initCustomTitleConfig() {
        mCustomTitle.showLeftText("", R.drawable.common_icon_arrow_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        H5CommonBaseControlActivity.this.onLeftClick();
                    }
                });
        mCustomTitle.showRightIcon(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no handler is registered, or the registered one returns false, the subclass's
                // onRightClick handles the press.
                OnH5RightClick onH5RightClick = LibraryRegistry.getService(OnH5RightClick.class);
                if (onH5RightClick != null) {
                    // the registered handler may consume the click
                    if (!onH5RightClick.onRightClick(H5CommonBaseControlActivity.this, deviceBean)) {
                        H5CommonBaseControlActivity.this.onRightClick();
                    }
                } else {

                    H5CommonBaseControlActivity.this.onRightClick();

                }
            }
        });
    }

    public void initData() {


        // The serialized extra takes priority. The JSON extra is parsed only when that is missing
        // and the JSON is non-empty.
        this.h5PackParamBean = (H5PackParamBean) getIntent().getSerializableExtra("HH5_PACK_PARAM_BEAN= ");
        String h5PackParamBeanJson = getIntent().getStringExtra("H5_PACK_PARAM_JSON");
        Logc.i("short.dev.json:" + h5PackParamBeanJson);
        if (!TextUtils.isEmpty(h5PackParamBeanJson)) {
            if (h5PackParamBean == null) {
                try {
                    // Parse errors are caught and only printed, so a bad JSON value leaves
                    // h5PackParamBean null and no device gets loaded.
                    H5PackParamBean bean = GsonUtil.getInstance()
                            .toObject(h5PackParamBeanJson, H5PackParamBean.class);
                    if (bean != null) {
                        Logc.i("short.dev.json.bean:" + h5PackParamBeanJson);
                        h5PackParamBean = bean;
                        String token = bean.getUserId();
                        // Observers are told of the shortcut launch only when the parsed bean
                        // carries a non-empty user id.
                        if (!TextUtils.isEmpty(token)) {
                            ObserverManager.getInstance().notifyObservers(new ShortCutArgsBean(this, token));
                        }
                    }

                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        Object jsBrdigeInterface = null;
        if (h5PackParamBean != null) {
            // deviceBean is set only here, so a non-null deviceBean later implies h5PackParamBean
            // is also non-null.
            deviceBean = h5PackParamBean.getDeviceBean();
            clazzRightClick = h5PackParamBean.getTitleRightClickAct();
            Object o = h5PackParamBean.getJsBrdigeInterface();
            if (o != null) {
                // A Class is created through its no-arg constructor. If that fails, the error is
                // printed and no JS bridge object is passed on. Any other object is used as it is.
                if (o instanceof Class) {
                    Class c = (Class) o;
                    try {
                        jsBrdigeInterface = c.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                } else {
                    jsBrdigeInterface = o;
                }
            }

        }


        h5BridgeInterfaceArchieve = new H5BridgeInterfaceArchieve();

        // The archive gets the activity and title before the listener, and the manager is built
        // last with the web view and the optional JS bridge object.
        h5BridgeInterfaceArchieve.bindActivityAndTitle(H5CommonBaseControlActivity.this, mCustomTitle);
        // Only a listener set through setIh5ArchieveInterfaceImpl before this point reaches the
        // archive; this code never passes on one set later.
        if (ih5ArchieveInterfaceImpl == null) {
            ih5ArchieveInterfaceImpl = ih5ArchieveInterface;
        }
        h5BridgeInterfaceArchieve.setArchieveInterface(ih5ArchieveInterfaceImpl);
        h5BridgeManager = new H5BridgeManager(this, mWebView, h5BridgeInterfaceArchieve, jsBrdigeInterface);

        // 初始化扩展的桥
        initExtraH5NativeBridge();

        //  发送设备信息
        if (deviceBean != null) {
            // Without a device, nothing is loaded into the web view by this method.
            h5BridgeManager.setDeviceBean(deviceBean);

            Logc.logTag(TAG, "checkH5plug");
            //  加载设备中心url，如果为空则检查更新并且加载
            h5OpenUrl = h5PackParamBean.getH5OpenUrl();
            // With no URL, H5PlugUpdater gets the device and bridge manager to load the device
            // plug; otherwise the given URL is loaded directly.
            if (TextUtils.isEmpty(h5OpenUrl)) {
                H5PlugUpdater.getInstance().loadDevicePlug(mContext, deviceBean,
                        h5BridgeManager);
            } else {
                if (h5BridgeManager != null) {
                    h5BridgeManager.loadUrl(h5OpenUrl);
                }
            }
        }
    }

    public void onLeftClick() {

        // The title's back button first steps back through the web view's history and closes the
        // screen only when there is nothing left to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != h5BridgeManager) {
            // Tells the page it is hidden, and it is told it is shown again in onResume.
            h5BridgeManager.viewDisAppear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (h5BridgeManager != null) {
            h5BridgeManager.viewAppear();
        }
    }

    public void sendNavigationBarHeight() {
        if (h5BridgeInterfaceArchieve != null && h5BridgeManager != null) {
            // fixed bar heights for one specific device
            if ("f080354ef12240c6".equals(Settings.System.getString(getContentResolver(),
                    Settings.System.ANDROID_ID))) {
                // For any other device, the heights measured by the archive are sent instead.
                h5BridgeManager.sendNavigationBarHeight(112, 24);
            } else {
                h5BridgeManager
                        .sendNavigationBarHeight(h5BridgeInterfaceArchieve.getTitleHeight(),
                                h5BridgeInterfaceArchieve.getStateHeight());
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy has destroyed the web view. The bus listeners and the
        // manager's BLE state listener are removed so none of them call into this finished
        // activity.
        unRegisterRxMsg();
    }

    public void setIh5ArchieveInterfaceImpl(IH5ArchieveInterface ih5ArchieveInterfaceImpl) {
        // Must be called before onCreate reaches initData to replace the default lifecycle
        // listener.
        this.ih5ArchieveInterfaceImpl = ih5ArchieveInterfaceImpl;
    }
}
