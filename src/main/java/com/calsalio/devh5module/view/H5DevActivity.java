/*
 * Shows a device's control page as an HTML5 page in a WebView and links it to the device. Commands
 * the page sends through the "bindJavaScript" bridge are adjusted per product and handed to an
 * MQTT control delegate, while status and run data go back to the page through
 * HtmlFiveManager.updateRunData. initParams sets things up in a fixed order: the network receiver,
 * a device-specific interceptor chosen from an assets properties file, the WebView bridge and
 * manager, the control delegate, then event subscriptions keyed by product id. onStart attaches a
 * DeviceUpdateListener and requests config and run data, and onDestroy undoes the subscriptions
 * and tears down the WebView. A warning strip (warmLayout/warmText) reports network errors and
 * offline state.
 */
package com.calsalio.devh5module.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.receiver.NetStatusChangeReceiver;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.devh5module.R;
import com.calsalio.devh5module.callback.DeviceInterceptor;
import com.calsalio.devh5module.callback.DeviceUpdateListener;
import com.calsalio.devh5module.callback.HtmlFiveDeviceInterceptor;
import com.calsalio.devh5module.callback.IDeviceStatus;
import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.wifi.WiFiModuleUpgrade;
import com.calsalio.device.sdk.DeviceDetailSdkManager;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.log.Logc;
import com.calsalio.router.annotion.anno.Autowired;
import com.calsalio.router.annotion.anno.RouteNode;
import com.calsalio.router.annotion.service.JsonService;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@RouteNode(path = "/h5DevActivity", desc = "H5设备页面")
public class H5DevActivity extends DolphinBaseActivity implements NetStatusChangeReceiver.INetStatus, IDeviceStatus {

    /**
     * showWarning maps this code to the "network unavailable" text and 257 to the "network access
     * error" text; any other code only makes the strip visible and leaves its text unchanged.
     */
    private static final int ERR_NET_UNAVAILABLE = 256;

    private static final int ERR_NET_ACCESS = 257;

    /**
     * Package-private so the generated injector in the same package can assign it; it stays null
     * when no JsonService was found, which is why many methods check it.
     */
    @Autowired(name = "deviceBean")
    DeviceBean deviceBean;
    private WebView webView;
    private LinearLayout warmLayout;
    private TextView warmText;
    private NetStatusChangeReceiver netStatusReceiver;
    private DeviceMqttControlDelegate controlDelegate;

    /**
     * One-retry flag shared by all sends: set once a failure triggers a resend, cleared again by
     * any success or protocol error.
     */
    boolean retried = false;

    private DeviceInterceptor interceptor;

    private HtmlFiveManager htmlFiveManager;

    /**
     * Chooses the DeviceInterceptor: the properties key equal to the device code names a class
     * that is created reflectively through its no-arg constructor. A missing file, no matching key
     * or a load or instantiation error leaves interceptor null, and the default
     * HtmlFiveDeviceInterceptor is used instead.
     */
    private void initInterceptor() {
        Properties properties = new Properties();
        try {
            InputStream inputStream = getAssets().open("h5_device_interceptor.properties");
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean containsKey = false;
        String className = null;
        Enumeration<?> enumeration = properties.propertyNames();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            // Matching is exact and case-sensitive: a device code "A1" only matches the key "A1".
            // With a null bean or device code no key matches.
            if (deviceBean != null && deviceBean.getDeviceCode() != null && deviceBean.getDeviceCode().equals(key)) {
                containsKey = true;
                className = properties.getProperty(key);
                break;
            }
        }

        if (containsKey && className != null) {
            try {
                Class<?> aClass = Class.forName(className);
                interceptor = (DeviceInterceptor) aClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        if (interceptor == null) {
            interceptor = new HtmlFiveDeviceInterceptor();
        }

    }

    /**
     * Only called from initParams when deviceBean is non-null, since deviceBean is dereferenced
     * here without a check. Any page cached for this product is loaded at once; a later SUCCESS
     * event loads the newly reported path.
     */
    private void registerEvents() {
        // 读取缓存的url并且加载
        String cachedDir = SharePreferencesUtil.getString(mContext, "H5_PRODUCTID_URL" + deviceBean.getProductId());
        if (!TextUtils.isEmpty(cachedDir) && htmlFiveManager != null) {
            String indexPath = cachedDir + "/index.html";
            if (!TextUtils.isEmpty(indexPath)) {
                String path = Uri.fromFile(new File(indexPath)).toString();
                htmlFiveManager.loadUrl(path);
            }
        }
        // Keys carry the product id, so each page only hears results for its own product;
        // unregisterEvents removes these same keys.
        RxManage.getInstance().register(
                "HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId(),
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Logc.d("web..localPath" + o);
                        if (htmlFiveManager != null) {
                            // The payload is either a bean carrying the local path or the path
                            // itself; both go to handleLoginEvent, which casts its argument to
                            // String.
                            if (o instanceof H5DevicePageMessBean) {
                                H5DevicePageMessBean bean = (H5DevicePageMessBean) o;
                                String localPath = bean.getH5LocalPathUrl();
                                handleLoginEvent(localPath);
                            } else {
                                handleLoginEvent(o);
                            }
                        }
                    }
                });
        RxManage.getInstance().register("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.getProductId(),
                new Action1<Object>() {

                    @Override
                    public void call(Object o) {
                        // The failure payload is taken as the message text and shown as a toast.
                        String msg = (String) o;
                        ToastUtil.showToast(mContext, msg);
                    }
                });

        // RxBus registrations are tagged with H5DevActivity.class so unregisterEvents can drop all
        // of them at once with clear(H5DevActivity.class).
        RxBus.getInstance().register("unbind", new Action1<Object>() {

                    @Override
                    public void call(Object o) {
                        // 解绑后，到设备列表页面
                        UIRouter.getInstance().openUri(
                                mContext,
                                "Het://sleepdevlib/"
                                        + "devListActivity", null);
                    }
                }, H5DevActivity.class);

        RxBus.getInstance().register("ONLINE_STATUS", new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (deviceBean != null) {
                            // DeviceUpdateListener posts "DEVICE_ONLINE" or "DEVICE_OFFLINE"; the
                            // same 1 online / 2 offline codes as onDeviceOffline.
                            deviceBean.setOnlineStatus("DEVICE_OFFLINE".equals(o) ? 2 : 1);
                        }
                        refreshRunData();
                    }
                },
                H5DevActivity.class);

        RxBus.getInstance().register("DEVICE_NOT_EXIST", new Action1<String>() {
            @Override
            public void call(String s) {
                ToastUtil.toast(mContext, s);
            }
        }, H5DevActivity.class);

        // Only the name and room fields are copied from the updated bean, so this bean keeps its
        // other state such as online status; then the title and the page are refreshed.
        RxManage.getInstance().register("device_update", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o == null)
                    return;

                deviceBean.setDeviceName(((DeviceBean) o).getDeviceName());
                deviceBean.setRoomId(((DeviceBean) o).getRoomId());
                deviceBean.setRoomName(((DeviceBean) o).getRoomName());
                mCustomTitle.setTilte(deviceBean.getDeviceName());
                refreshRunData();
            }
        });
    }

    /**
     * Uses the same strip as showWarning, so hideWarning also clears the offline notice.
     */
    private void showOffline() {
        if (warmLayout != null) {
            warmLayout.setVisibility(View.VISIBLE);
            warmText.setText("设备不在线");
        }
    }

    /**
     * Runs from onDestroy; the RxManage keys are only removed when a deviceBean was present.
     */
    private void unregisterEvents() {
        if (deviceBean != null) {
            RxManage.getInstance().unregister(
                    "HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + deviceBean.getProductId());
            RxManage.getInstance().unregister(
                    "HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + deviceBean.getProductId());
            RxManage.getInstance().unregister("device_update");
        }
        RxBus.getInstance().clear(H5DevActivity.class);
    }

    /**
     * htmlFiveManager must already exist for the initial run data to reach the page; the method
     * ends by setting the warning strip from the current network and online state.
     */
    private void initDelegate() {
        //初始化设备升级模块（wifi模块升级）
        if (deviceBean != null) {
            DeviceUpgradeManager.getInstance().register(deviceBean.getModuleId(), new WiFiModuleUpgrade());
        }
        controlDelegate = new DeviceMqttControlDelegate();
        controlDelegate.setSupportUdp(true); //开启局域网控制
        // interceptor must already be set, so initInterceptor has to run before this.
        controlDelegate.onCreate(deviceBean, interceptor.getDataConvert());

        if (htmlFiveManager != null && deviceBean != null)
            htmlFiveManager.updateRunData(deviceBean);

        checkDeviceStatus();
    }

    /**
     * Pushes the whole current bean, online status included, to the page; does nothing before the
     * WebView manager exists.
     */
    private void refreshRunData() {
        if (htmlFiveManager != null)
            htmlFiveManager.updateRunData(deviceBean);
    }

    @Override
    protected void attachWidget() {
        webView = (WebView) findViewById(R.id.wb_dp_dev);
        warmLayout = (LinearLayout) findViewById(R.id.layout_dev_warm);
        warmText = (TextView) findViewById(R.id.tv_dev_warm);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.devh5_activity_h5_device;
    }

    /**
     * The order matters: the interceptor must exist before setHtmlFiveManager and initDelegate use
     * it, and htmlFiveManager must exist before initDelegate and registerEvents load pages or push
     * data.
     */
    @Override
    protected void initParams() {
        if (netStatusReceiver == null) {
            netStatusReceiver = new NetStatusChangeReceiver();
        }

        NetStatusChangeReceiver.register(mContext, netStatusReceiver);
        netStatusReceiver.setNetStatusListener(this);
        Logc.d("sunny:H5DevActivity,deviceBean=" + (deviceBean == null ? "null" : deviceBean.toString()));
        initInterceptor();

        if (webView != null) {
            if (webView.getSettings() != null) {
                webView.getSettings().setJavaScriptEnabled(true);
                // Page scripts reach the bridge under the name bindJavaScript; onDestroy removes
                // it by the same name.
                webView.addJavascriptInterface(jsInterface, "bindJavaScript");
            }

            htmlFiveManager = new HtmlFiveManager((Activity) mContext, webView,
                    jsInterface);
            interceptor.setHtmlFiveManager(htmlFiveManager);
        }

        initDelegate();

        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));

        mCustomTitle.setRightImage(R.drawable.iv_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both result callbacks of the detail screen only log here.
                DeviceDetailSdkManager.getInstance().launch(mContext, deviceBean, new IDetailCallback<DeviceBean>() {
                    @Override
                    public void onResult(DeviceBean deviceBean1) {
                        Logc.i("device detail deviceBean:" + deviceBean1);

                    }
                }, new IDetailCallback<ApiResult>() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        Logc.d("dev:设备unBind");
                    }
                });
            }
        });


        if (deviceBean != null) {
            if (!TextUtils.isEmpty(deviceBean.getDeviceName()))
                mCustomTitle.setTilte(deviceBean.getDeviceName());
            HetH5SdkManager.getInstance().getH5Plug(mContext, deviceBean);

            registerEvents();
        }
    }

    /**
     * Assigned at construction, so it already exists when initParams passes it to the WebView.
     * Only send does work; the other callbacks are empty and getModeJson returns null.
     */
    private IAppJavaScriptsInterface jsInterface = new IAppJavaScriptsInterface() {
        @Override
        public void onWebViewCreate() {

        }

        @Override
        public void h5SendDataToNative(int requestId, String event, String data, IH5CallBack callBack) {

        }

        @Override
        public void h5GetDataFromNative(int requestId, String event, IH5CallBack callBack) {

        }

        // Rewrites the page's JSON for two products before sending: product 15 drops userId and
        // updateTime, and product 54 turns empty-string timeCloseM/timeCloseH into "0", e.g.
        // {"timeCloseH":"","timeCloseM":"30"} goes out with timeCloseH "0". Empty data or a
        // missing delegate sends nothing.
        @Override
        public void send(String data, final IMethodCallBack callBack) {
            Logc.d("sunny:web:sendData::"+deviceBean.getProductId()+":"+data);
            if (!TextUtils.isEmpty(data) && controlDelegate != null) {
                try {
                    if (deviceBean.getProductId() == 15) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("userId")){
                            jsonObject.remove("userId");
                        }
                        if (jsonObject.has("updateTime")){
                            jsonObject.remove("updateTime");
                        }
                        data = jsonObject.toString();

                        Logc.d("sunny:web:sendData::"+deviceBean.getProductId()+":处理后的数据："+data);
                    }else if(deviceBean.getProductId() == 54){
                        JSONObject jsonObject = new JSONObject(data);
                        if(jsonObject.has("timeCloseM")&&jsonObject.get("timeCloseM") instanceof  String) {
                            if (TextUtils.isEmpty((String)jsonObject.get("timeCloseM"))){
                                jsonObject.put("timeCloseM","0");
                            }
                        }

                        if(jsonObject.has("timeCloseH")&&jsonObject.get("timeCloseH") instanceof  String) {
                            if (TextUtils.isEmpty((String)jsonObject.get("timeCloseH"))){
                                jsonObject.put("timeCloseH","0");
                            }
                        }

                        data = jsonObject.toString();
                        Logc.d("sunny:web:sendData::"+deviceBean.getProductId()+":处理后的数据："+data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // data is reassigned above and so cannot be captured by the callback; this final
                // copy lets the retry resend exactly the rewritten payload.
                final String original = data;
                controlDelegate.send(data, new ICtrlCallback() {

                    @Override
                    public void onProtocolError(Throwable throwable) {
                        showWarning(ERR_NET_ACCESS);
                        retried = false;
                    }

                    @Override
                    public void onSucess() {
                        hideWarning();
                        retried = false;
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        String message = throwable.getMessage();

                        Logc.d("error:" + message);

                        // The first failure shows the access warning and resends once with no
                        // callback. While retried stays true, later failures only hide the warning
                        // and do not resend, until a success or protocol error resets it.
                        if (!retried) {
                            showWarning(ERR_NET_ACCESS);
                            controlDelegate.send(original, null);
                            retried = true;
                        }else {
                            hideWarning();
                        }
                    }

                });
            }
        }

        @Override
        public String getModeJson() {
            return null;
        }

        @Override
        public void onLoadH5Failed(int errorCode, String errorMsg) {

        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void tips(String content) {
        }
    };

    /**
     * 网络状态变化
     */
    @Override
    public void netStatus(NetStatusChangeReceiver.NetStatus netStatus) {
        // Any connected network type rechecks the device state; NET_NO shows the unavailable
        // warning; any status not listed is ignored.
        switch (netStatus) {
            case NET_WIFI:
            case NET_2G:
            case NET_3G:
            case NET_4G:
                checkDeviceStatus();
                break;
            case NET_NO:
                showWarning(ERR_NET_UNAVAILABLE);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Closes the page directly instead of the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the event subscriptions before the delegate, the receiver and the WebView are
        // released.
        unregisterEvents();

        if (controlDelegate != null) {
            controlDelegate.onDestroy();
        }

        if (netStatusReceiver != null) {
            netStatusReceiver.release();
            NetStatusChangeReceiver.unregister(this, netStatusReceiver);
        }
        if (interceptor != null) {
            interceptor = null;
        }

        if (webView != null) {
            webView.removeJavascriptInterface("bindJavaScript");
            if (webView.getSettings() != null) {
                webView.getSettings().setJavaScriptEnabled(false);
            }
            // Replaces the page with an empty document and clears history before the view is
            // detached and destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);

            webView.destroy();
            webView = null;
        }
    }

    /**
     * Receives status from the DeviceUpdateListener attached in onStart: updates the strip,
     * records the status in the bean and pushes run data so the page shows the new state.
     */
    @Override
    public void onDeviceOffline(boolean isOffline) {
        if (isOffline) {
            showOffline();
        } else {
            hideWarning();
        }
        if (deviceBean != null){
            // 1 在线，2 离线
            deviceBean.setOnlineStatus(isOffline ? 2 : 1);
        }
        Logc.d("run::rx.ondeviceOffline");
        refreshRunData();
    }

    @Override
    public void onDeviceError(String errorMsg) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (controlDelegate != null) {
            controlDelegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controlDelegate != null) {
            controlDelegate.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to the foreground attaches a new listener and asks
        // for config and run data again; controlDelegate must already be set here.
        DeviceUpdateListener updateListener = new DeviceUpdateListener(interceptor, deviceBean);
        updateListener.setDeviceStatusListener(this);
        controlDelegate.setOnUpdateInView(updateListener);
        controlDelegate.getConfigFromServer();
        controlDelegate.getRunFromServer();
    }

    /**
     * The strip becomes visible and its text is chosen by code, e.g. ERR_NET_ACCESS from a failed
     * send shows the access error text.
     */
    private void showWarning(int errorCode) {
        if (warmLayout != null) {
            warmLayout.setVisibility(View.VISIBLE);
        }
        switch (errorCode) {
            case ERR_NET_UNAVAILABLE:
                warmText.setText("网络连接不可用");
                break;
            case ERR_NET_ACCESS:
                warmText.setText("网络访问异常");
                break;
        }
    }

    private void hideWarning() {
        if (warmLayout != null) {
            warmLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Network state wins over device state: with no network only the unavailable warning shows.
     * Online status 1 hides the strip, 2 shows the offline text, and any other value leaves the
     * strip as it is.
     */
    private void checkDeviceStatus() {
        if (deviceBean == null) return;
        boolean netWorkAvailable = NetworkUtil.isNetworkAvailable(mContext);
        if (!netWorkAvailable) {
            showWarning(ERR_NET_UNAVAILABLE);
            return;
        }
        int onlineStatus = deviceBean.getOnlineStatus();
        if (onlineStatus == 1) {
            warmLayout.setVisibility(View.GONE);
        } else if (onlineStatus == 2) {
            showOffline();
        }
    }

    /**
     * Puts the bean as a JSON string under "deviceBean", where the router injection reads it.
     */
    public static void launch(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, H5DevActivity.class);
        // With a null bean the activity starts without the extra.
        if (deviceBean != null) {
            intent.putExtra("deviceBean", JsonService.Factory.getInstance().create().toJsonString(deviceBean));
        }
        context.startActivity(intent);
    }

    private void handleLoginEvent(Object o) {
        if (o != null) {
            if (!TextUtils.isEmpty((String) o)) {
                String loadUrl = o + "/index.html";
                String path = Uri.fromFile(new File(loadUrl)).toString();
                htmlFiveManager.loadUrl(path);
            }

        }
    }
}
