/*
 * Lets native code push device, Bluetooth, network and view-lifecycle events into one H5 page in a
 * WebView, and lets that page proxy HTTP requests. The constructor connects an H5JsBridge and an
 * H5WebviewManager to the same activity, WebView and IH5BridgeInterface. Most public methods then
 * forward an event name and a string payload to the bridge's sendSimpleResponse. The generic
 * update methods first wrap their payload in a DataBean with a fixed type code and turn it into
 * JSON through repaintJson. Those update methods are synchronized on the manager, so concurrent
 * pushes run one at a time.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.H5JsBridge;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.biz.H5WebviewManager;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequester;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * H5 混合页面管理类
 * <p>
 * 该类负责H5页面代理、中间层中转
 */
public class H5BridgeManager {

    private final String TAG = H5SdkManager.SDK_TAG + H5BridgeManager.class.getSimpleName();
    /**
     * H5 桥协议层
     */
    private H5JsBridge h5NativeBridge;

    /**
     * H5 webview 管理类
     */
    private H5WebviewManager h5WebviewManager;

    /**
     * 上下文
     */
    protected Activity activity;


    /**
     * Receiver of bridge callbacks; the same instance goes to both the bridge and the WebView
     * manager, so both report to one host.
     */
    private IH5BridgeInterface ih5BridgeInterface;

    /**
     * Created on first use by getGson and reused afterwards.
     */
    private Gson gson;

    /**
     * @param webView  webview 实例
     * @param nativeBridge h5 扩展bridge,为空时新建
     */
    public H5BridgeManager(Activity activity, WebView webView, IH5BridgeInterface ihbi, Object nativeBridge) {

        // Both argument checks run before anything is wired, so a failed construction leaves no
        // bridge or WebView setup behind.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;

        if (ihbi == null) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.ih5BridgeInterface = ihbi;

        // A caller-supplied H5JsBridge, or a subclass, is reused and re-pointed at this activity,
        // interface and WebView; any other object, or null, falls back to a new H5JsBridge. Either
        // way h5NativeBridge is set when the constructor ends.
        if (nativeBridge != null && nativeBridge instanceof H5JsBridge) {
            h5NativeBridge = (H5JsBridge) nativeBridge;
            h5NativeBridge.setActivity(activity);
            h5NativeBridge.setBridge(ih5BridgeInterface);
            h5NativeBridge.setWebView(webView);
        } else {
            h5NativeBridge = new H5JsBridge(ih5BridgeInterface, activity, webView);
        }
        // The WebView manager gets the same bridge instance, and initWebView runs only after that
        // bridge exists.
        h5WebviewManager = new H5WebviewManager(activity, webView, h5NativeBridge, ih5BridgeInterface);
        h5WebviewManager.initWebView();
    }

    public H5BridgeManager(Activity activity, WebView webView, IH5BridgeInterface ihbi) {

        // Passes a null bridge, which always creates a fresh H5JsBridge.
        this(activity, webView, ihbi, null);
    }

    /**
     * 更新config 指令数据
     */
    public synchronized <T> void updateConfigData(T config) {

        // Unlike the other update methods, a null config throws instead of being ignored.
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        DataBean<T> dataBean = new DataBean<>();
        dataBean.setData(config);
        // Type code 0 marks config. Run uses 1, error 2 and data 3, so the page can tell the
        // payloads apart.
        dataBean.setType(0);
        String data = repaintJson(dataBean);
        // An empty result means packageJson hit a JSONException and returned null; in that case
        // nothing is sent.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(data) && h5NativeBridge != null) {
            h5NativeBridge.sendSimpleResponse("updataControlData", data);
        }

    }

    /**
     * 更新DATA 指令数据
     */

    public synchronized <T> void updateData(T data) {

        // Null data is skipped silently.
        if (data != null) {
            DataBean<T> dataBean = new DataBean<>();
            dataBean.setData(data);
            dataBean.setType(3);
            String update = repaintJson(dataBean);
            if (!TextUtils.isEmpty(update) && !TextUtils.isEmpty(update) && h5NativeBridge != null) {
                h5NativeBridge.sendSimpleResponse("updataConfigData", update);
            }
        }

    }

    /**
     * 更新设备状态
     */

    public void updateDeviceState(int status) {

        if (h5NativeBridge != null) {

            // The status is sent as its decimal text, so 1 becomes "1".
            h5NativeBridge.sendSimpleResponse("updataOnOffState", "" + status);

        }

    }

    /**
     * 更新蓝牙状态指令
     */

    public void sendBleState(int type) {

        if (h5NativeBridge != null) {

            h5NativeBridge.sendSimpleResponse("sendBLEStateType", "" + type);

        }

    }

    /**
     * 设备BLE数据透传
     */

    public void sendBLEStatusData(String hexData) {

        if (h5NativeBridge != null) {
            // The hex string is passed through unchanged, with no null or format check here.
            h5NativeBridge.sendSimpleResponse("sendBLEStatusData", hexData);

        }

    }



    /**
     * 更新报错指令数据
     */

    public synchronized <T> void updateErrorData(T error) {

        if (error != null) {
            DataBean<T> dataBean = new DataBean<>();
            dataBean.setData(error);
            dataBean.setType(2);
            String update = repaintJson(dataBean);
            if (!TextUtils.isEmpty(update) && !TextUtils.isEmpty(update) && h5NativeBridge != null) {
                h5NativeBridge.sendSimpleResponse("updataErrorData", update);
            }
        }

    }


    /**
     * 更新运行指令数据
     */

    public synchronized <T> void updateRunData(T run) {

        if (run != null) {
            DataBean<T> dataBean = new DataBean<>();
            dataBean.setData(run);
            dataBean.setType(1);
            String update = repaintJson(dataBean);
            if (!TextUtils.isEmpty(update) && h5NativeBridge != null) {
                h5NativeBridge.sendSimpleResponse("updataRunData", update);
            }
        }

    }

    /**
     * 扩展指令
     */

    public void setExtensionMethods(String method, String args) {

        // Both name and arguments must be non-empty; the pair goes unchanged to the bridge's
        // dispatchEvent.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(args)) {
            throw new IllegalArgumentException("args is null");
        }

        if(h5NativeBridge == null){
            throw new IllegalArgumentException("please call repaint after init webview...");
        }

        h5NativeBridge.dispatchEvent(method, args);


    }


    /**
     * 设置获取BLE设备数据的回调
     */
    public void setGetBleeDataInterface(IGetBleDataInterface igbdi){

        // The callback is only stored on the bridge; this manager never calls it itself.
        if(h5NativeBridge != null){
            h5NativeBridge.setBleDataInterface(igbdi);
        }
    }



    /**
     * 设置设备信息
     */

    public void setDeviceBean(DeviceBean deviceBean) {

        // A null bean throws, while a missing bridge is skipped silently.
        if (deviceBean == null) {
            throw new IllegalArgumentException("eviceBean is null");
        }
        if (h5NativeBridge != null) {
            h5NativeBridge.setDeviceBean(deviceBean);
        }

    }

    /**
     * 加载指定资源路径h5页面
     */
    public synchronized void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("path is null");
        }
        // Loading goes through the WebView manager, not straight to the WebView.
        if (h5WebviewManager != null) {
            h5WebviewManager.loadUrl(url);
        }
    }

    /**
     * 设置标题
     */

    public void setTitle(String title) {

        if (TextUtils.isEmpty(title)) {

            throw new IllegalArgumentException("title is null");
        }

        if(h5NativeBridge == null){
            throw new IllegalArgumentException("please call repaint after init webview...");
        }

        h5NativeBridge.setTitle(title);
    }

    /**
     * 获取webview 的实例对象
     */

    public WebView getWebView() {

        // Returns null only when the WebView manager is absent.
        if (h5WebviewManager != null) {
            return h5WebviewManager.getWebView();
        }

        return null;

    }


    private Gson getGson() {

        if (gson == null) {
            // IDENTITY keeps the Java field names as the JSON keys, so a DataBean serializes under
            // its own field names.
            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

        }
        return gson;
    }


    /**
     * 代理http 请求
     */

    public void relNativeProxyHttp(final String url, final TreeMap<String, String> header, final int where, final int method, final IMethodCallBack callback) {

        // The request is asynchronous: this method returns at once, and the callback runs when the
        // returned observable emits a result or an error.
        H5HttpRequester.getInstance().requestWithParams(url, header, where, method)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> tApiResult) {
                        if (callback != null) {
                            // Success always reports code 0 together with the whole ApiResult.
                            callback.onSucess(0, tApiResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An ApiException passes its own code and message on; any other Throwable
                        // is reported as code -1 with a fixed message. A null callback makes both
                        // outcomes silent.
                        if (throwable instanceof ApiException) {
                            if(callback != null) {
                                callback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if(callback != null) {
                                callback.onFailed(-1, "server error");
                            }
                        }

                    }
                });
    }


    /**
     * Turns a String holding a JSON object into a JSONObject, so it is embedded as an object and
     * not as quoted text. Non-strings come back unchanged, and so do strings that fail to parse,
     * such as "[1,2]" or "on", after the error is logged.
     */
    private Object isStringNotObject(Object data) {

        if (data instanceof String) {
            try {
                    return new JSONObject((String) data);
            } catch (JSONException e) {
                Logc.error(TAG, e.toString());
            }
        }
        return data;
    }


    /**
     * Builds the data/type object by hand with org.json, which keeps an already-parsed JSONObject
     * nested intact; returns null if put or toString fails.
     */
    private String packageJson(DataBean dataBean) {

        String returnJson = null;

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("data", dataBean.getData());
            jsonObj.put("type", dataBean.getType());
            returnJson = jsonObj.toString();
        } catch (JSONException e) {
            Logc.error(TAG, e.toString());
        }

        return returnJson;
    }

    /**
     * String payloads take the org.json path: data "{\"t\":25}" with type 1 ends up as an object
     * holding t:25 under data, with type 1. Any other payload is serialized by Gson as the whole
     * DataBean. The string path also replaces the bean's data in place.
     */
    private String repaintJson(DataBean dataBean) {
        String jsonStr;
        if (dataBean.getData() != null && dataBean.getData() instanceof String) {

            dataBean.setData(isStringNotObject(dataBean.getData()));
            jsonStr = packageJson(dataBean);
        } else {
            jsonStr = getGson().toJson(dataBean);
        }

        return jsonStr;
    }


    /**
     * 状态栏通知 net work state change
     */

    public void sendNetworkState() {

        if (h5NativeBridge != null) {

            // Takes no argument; the bridge's sendNetworkStatusChange decides what to report.
            h5NativeBridge.sendNetworkStatusChange();
        }
    }

    /**
     * 蓝牙电源状态通知
     */

    public void sendBLEPower(int powerCode) {

        if (h5NativeBridge != null) {

            // The power code is sent as decimal text, like the other integer events.
            h5NativeBridge.sendSimpleResponse("sendBLEPower", "" + powerCode);
        }
    }

    /**
     * view 可见
     */

    public void viewAppear() {

        if (h5NativeBridge != null) {
            h5NativeBridge.onViewAppear();
        }
    }

    /**
     * view 消失
     */
    public void viewDisAppear() {
        if (h5NativeBridge != null) {
            h5NativeBridge.onViewDisappear();
        }
    }

    /**
     * 通知H5导航栏高度
     */

    public void sendNavigationBarHeight(int H5WebHeight, int nativeBottomBar) {

        if (h5NativeBridge != null) {


            // Both heights are passed through unconverted, in whatever unit the caller uses.
            h5NativeBridge.sendBarHeights(H5WebHeight, nativeBottomBar);
        }
    }

    public void setUrlInterceptListener(H5WebviewManager.UrlInterceptListener urlInterceptListener){
        // Without a WebView manager the listener is dropped.
        if(h5WebviewManager != null){
            h5WebviewManager.setUrlInterceptListener(urlInterceptListener);
        }
    }

    /**
     * 解除蓝牙广播绑定
     */
    public void unregisterBleStateChange(){
        if(h5NativeBridge != null){
            // Releases the bridge's Bluetooth state listener; nothing in this class registers it
            // again.
            h5NativeBridge.unregisterBleListener();
        }
    }
}
