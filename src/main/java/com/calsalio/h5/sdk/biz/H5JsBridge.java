/*
 * Connects an H5 page running in a WebView with the native app in both directions. Methods marked
 * @JavascriptInterface are called by the page, mostly with callback ids. They either answer at
 * once through sendResponse, or hand the work to the host's IH5BridgeInterface, the BLE data
 * source, an HTTP API or the AppJsSDK proxy, and answer when that work reports back. Every message
 * to the page goes through the two invokeJs overloads, which share one lazily created AppJsSDK
 * built from the current activity and webView. The host must set bridge, deviceBean, activity and
 * the BLE interface before the page calls the methods that read them.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.annotations.SerializedName;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.communitybase.ImageSaveUtil;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.h5.sdk.bean.SaveImageBean;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BleCallBack;
import com.calsalio.h5.sdk.callback.IH5BleHistroyCallBack;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.AppJsSDK;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequester;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * APP与 H5交互接口，提供一些通用功能
 */
public class H5JsBridge {

    /**
     * Log prefix made of the SDK tag followed by the runtime class's simple name, so a subclass
     * logs under its own name.
     */
    private final String logTag = H5SdkManager.SDK_TAG
            + getClass().getSimpleName();


    /**
     * Protected so subclasses can reach the host screen; most page calls post their UI work
     * through it and do nothing at all while it is null.
     */
    protected Activity activity;
    /**
     * Device the page belongs to; getDeviceInfo and uploadBleHistoryData read its id without a
     * null check, so setDeviceBean must run before the page or host calls them.
     */
    protected DeviceBean deviceBean;
    /**
     * Handed to AppJsSDK when that object is created; replacing it later does not rebuild an
     * existing jsSdk.
     */
    protected WebView webView;

    String extraData;


    /**
     * Only stores the view: if jsSdk already exists, messages keep going through the view it was
     * built with, so call this before the first message when using the no-argument constructor.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Sends actions to the page and proxies HTTP requests; null after the no-argument constructor,
     * then created on first use by invokeJs or the proxy methods.
     */
    private AppJsSDK jsSdk;


    /**
     * send 回调使用的动作名
     */
    final static String SUCCESS = "success";
    /**
     * Together with SUCCESS, the action names send() uses to report the host's result to the
     * page's success or failure callback id.
     */
    final static String ERROR = "error";

    /**
     * 数据向native 传值的方向
     */
    int nativeTarget = 10000;

    /**
     * 接口回调
     */
    IH5BridgeInterface bridge;

    /**
     * 蓝牙接口回调
     */
    private IGetBleDataInterface bleDataInterface;

    /**
     * Leaves bridge, activity, webView and jsSdk null; the setters must run before the page talks
     * to the bridge, and jsSdk is built from whatever activity and webView are set when the first
     * message goes out.
     */
    public H5JsBridge() {

    }

    /**
     * 构造 方法
     *
     * @param bridge
     */
    public H5JsBridge(IH5BridgeInterface bridge, Activity activity, WebView webView) {
        this();
        this.bridge = bridge;
        this.activity = activity;
        this.webView = webView;
        // Built eagerly here, so a later setWebView or setActivity does not change where messages
        // are delivered.
        jsSdk = new AppJsSDK(activity, webView);

    }

    /**
     * Replaces the host handler; runnables already posted to the UI thread read the field when
     * they run, so they see the new value.
     */
    public void setBridge(IH5BridgeInterface bridge) {
        this.bridge = bridge;
    }

    /**************************************
     Android发送命令至JS的接口
     **************************************/

    private String networkStatusSuccessData;
    /**
     * Callback ids stored by onNetworkStatusChange and read by sendNetworkStatusChange; both stay
     * null until the page registers, and a response then goes out with a null callback.
     */
    private String networkStatusFailData;

    /**
     * 发送 ready
     */
    public void sendReady(String data) {
        // config sends the host's getModeJson() result through here as the page's first message.
        invokeJs("ready", data);
    }


    /**
     * Sends the repaint action with the host's data and no callback id.
     */
    public void sendRepaint(String data) {
        invokeJs("repaint", data);
    }

    /**
     * 统一网络状态改变接口
     */
    public void sendNetworkStatusChange() {
        // Called by the host when connectivity changes; the reply is addressed to the ids the page
        // last registered through onNetworkStatusChange.
        String networkInfoJson = this.getNetworkInfoJson();
        if (!TextUtils.isEmpty(networkInfoJson)) {
            sendResponse("onNetworkStatusChangeResponse", networkInfoJson, networkStatusSuccessData);

        } else {
            sendResponse("onNetworkStatusChangeResponse", null, networkStatusFailData);
        }
    }


    /**
     * 发送状态栏和标题栏高度
     *
     * @param stateHeight
     * @param titleHeight
     */
    public void sendBarHeights(int stateHeight, int titleHeight) {
        // Both heights travel as strings, the title bar height in the callback slot:
        // sendBarHeights(24, 48) sends action sendNavigationBarHeight with data "24" and callback
        // "48".
        sendResponse("sendNavigationBarHeight", String.valueOf(stateHeight), String.valueOf(titleHeight));
    }


    /**
     * @param action
     * @param callBackId 回调 id
     */
    public synchronized void sendResponse(String action, String action2, String callBackId) {
        // Synchronized like invokeJs, so replies coming from the page's thread, the UI thread and
        // Rx callbacks reach AppJsSDK one at a time.
        invokeJs(action, action2, callBackId);
    }


    /**
     * @param action
     * JS 控制成response的方法
     */
    public void sendSimpleResponse(String action, String data) {
        // Sends an action with data but no callback id, for events and replies the page listens
        // for by action name.
        invokeJs(action, data);
    }

    /**
     * 转义 JS 字符串中的特殊字符
     */
    public static String escapeJsString(String str, boolean singleQuoted) {
        // Escapes one character at a time for placing str inside a JS string literal; only the
        // quote matching the literal's delimiter is escaped. Example: a"b'c with singleQuoted true
        // gives a"b\'c, with false gives a\"b'c. A null str throws when its length is read.
        StringBuffer sb = new StringBuffer();

        char b;
        for (int i = 0; i < str.length(); i++) {
            b = str.charAt(i);
            switch (b) {
                // A double quote is escaped only inside a double-quoted literal; in a
                // single-quoted one it is copied unchanged.
                case '\"':
                    if (!singleQuoted) {
                        sb.append("\\\"");
                    } else {
                        sb.append("\"");
                    }
                    break;
                case '\'':
                    if (singleQuoted) {
                        sb.append("\\'");
                    } else {
                        sb.append("'");
                    }
                    break;
                // A backslash is doubled so the JS parser does not read it as the start of an
                // escape sequence.
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                // Control characters become their two-character JS escapes, so a newline in the
                // input turns into backslash and n and the literal stays on one line.
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    // Every other character, including non-ASCII text, is copied unchanged.
                    sb.append(b);
            }
        }
        return sb.toString();
    }


    /**
     * Creates the AppJsSDK on first use from the current activity and webView, so an instance
     * built with the no-argument constructor works once the setters have run; synchronized so two
     * threads cannot each create one.
     */
    private synchronized void invokeJs(String action, Object data) {
        if (jsSdk == null)
            jsSdk = new AppJsSDK(activity, webView);

        if (jsSdk != null)
            jsSdk.invoke(action, data);
    }

    /**
     * Same lazy creation; the third argument is the page's callback id that the action is
     * addressed to.
     */
    private synchronized void invokeJs(String action, Object data, Object callback) {
        if (jsSdk == null)
            jsSdk = new AppJsSDK(activity, webView);

        if (jsSdk != null)
            jsSdk.invoke(action, data, callback);
    }


    /**
     * js配置：发送 ready 并通知页面已创建
     */
    @JavascriptInterface
    public void config(String jsonResult) {
        // bridge is dereferenced without a check, so it must be set before the page calls config.
        // Ready is sent from the calling thread; only the host's onWebViewCreate moves to the UI
        // thread, and it is skipped when no activity is set.
        sendReady(bridge.getModeJson());
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    bridge.onWebViewCreate();
                }
            });
        }
    }

    /**
     * Replies with the network JSON on callbackId, or with null data on failCallbackId when that
     * JSON string is empty.
     */
    @JavascriptInterface
    public void getNetworkType(String callbackId, String failCallbackId) {

        String networkInfoJson = this.getNetworkInfoJson();
        if (!TextUtils.isEmpty(networkInfoJson)) {


            sendResponse("getNetworkTypeResponse", networkInfoJson, callbackId);
        } else {
            sendResponse("getNetworkTypeResponse", null, failCallbackId);
        }
    }

    /**
     * Builds the connectivity reply as a data object wrapped in an outer object; the host can also
     * call it directly.
     */
    public String getNetworkInfoJson() {
        JSONObject jsonResult = new JSONObject();
        JSONObject jsonData = new JSONObject();


        // Any non-empty net type from SystemInfoUtils counts as connected.
        String netType = SystemInfoUtils.getNetType(activity);
        try {
            if (!TextUtils.isEmpty(netType)) {
                jsonData.put("isConnected", "1");

                // A type containing WIFI reports wifi, any other type mobile: "WIFI" gives
                // {"data":{"isConnected":"1","networkType":"wifi"}}.
                if (netType.contains("WIFI")) {
                    jsonData.put("networkType", "wifi");//wifi
                } else {
                    jsonData.put("networkType", "mobile");
                }

            } else {
                // An empty or null type gives {"data":{"isConnected":"0"}} with no networkType
                // key.
                jsonData.put("isConnected", "0");
            }
            jsonResult.put("data", jsonData);


        } catch (JSONException e) {
            // A JSONException is only logged; whatever was built so far is still returned.
            Logc.error(logTag, e.toString());

        }

        return jsonResult.toString();
    }

    /**
     * 注册获取网络状态改变事件的回调 id
     */
    @JavascriptInterface
    public void onNetworkStatusChange(String successCallbackId, String failCallbackId) {
        // Each call replaces the previous pair, so only the last registration receives later
        // network changes.
        this.networkStatusSuccessData = successCallbackId;
        this.networkStatusFailData = failCallbackId;
    }


    /**
     * Called by the host when the page's screen becomes visible; sends viewAppear with null data.
     */
    public void onViewAppear() {
        sendSimpleResponse("viewAppear", null);
    }

    /**
     * Counterpart for when the screen is hidden, sending viewDisAppear with null data.
     */
    public void onViewDisappear() {
        sendSimpleResponse("viewDisAppear", null);
    }

    /**
     * 获取 JS 桥协议版本
     */
    @JavascriptInterface
    public void getAPPJSBridgeVersion(String callbackId) {
        // The callback id only gates the reply; the version is sent by action name without it, and
        // an empty or null id sends nothing.
        if (!TextUtils.isEmpty(callbackId)) {
            sendSimpleResponse("sendAPPJSBridegeVersion", "2.0.0");
        }
    }

    /**
     * 获取当前APP语言
     */
    @JavascriptInterface
    public void getAPPLanguage() {
        if (activity != null) {
            Locale locale = null;
            // LocaleList exists from API 24; there its first entry is used, on older systems the
            // default locale.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            // Language and country joined by an underscore, e.g. zh and CN give "zh_CN"; a locale
            // without a country gives "zh_". Nothing is sent while activity is null.
            sendSimpleResponse("sendAPPLanguage", locale.getLanguage() + "_" + locale.getCountry());
        }
    }

    /**
     * 获取设备信息，请求失败时返回本地的设备信息
     */

    @JavascriptInterface
    public void getDeviceInfo(final String successCallbackId, final String failCallbackId) {

        // productFlag 1 picks DetailApi's getDeviceInfoNew, any other value H5HttpRequester; both
        // branches answer the page in the same way.
        if (deviceBean.getProductFlag() == 1) {
            DetailApi.getApi().getDeviceInfoNew(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
                @Override
                public void call(DeviceBean deviceInfoBean) {

                    // A fetched device is serialized with Gson and sent to the success id; a null
                    // result goes to the fail id as plain text, not JSON.
                    if (deviceInfoBean != null) {
                        String deviceMessage = GsonUtil.getInstance().toJson(deviceInfoBean);
                        sendResponse("getDeviceInfoResponse", deviceMessage, successCallbackId);
                    } else {
                        sendResponse("getDeviceInfoResponse", "no device info message", failCallbackId);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On a request error the locally held deviceBean is serialized and still sent
                    // to the success id, so the page receives device data even when the fetch
                    // fails.
                    Logc.error("h5 from http get message", throwable.getMessage());
                    String deviceMessage = GsonUtil.getInstance().toJson(deviceBean);
                    sendResponse("getDeviceInfoResponse", deviceMessage, successCallbackId);
                }
            });
        } else {

            // Same handling as the branch above, using the other requester.
            H5HttpRequester.getInstance().getDeviceInfo(deviceBean.getDeviceId()).subscribe(new Action1<DeviceBean>() {
                @Override
                public void call(DeviceBean deviceInfoBean) {

                    if (deviceInfoBean != null) {
                        String deviceMessage = GsonUtil.getInstance().toJson(deviceInfoBean);
                        sendResponse("getDeviceInfoResponse", deviceMessage, successCallbackId);
                    } else {
                        sendResponse("getDeviceInfoResponse", "no device info message", failCallbackId);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logc.error("h5 from http get message", throwable.getMessage());
                    String deviceMessage = GsonUtil.getInstance().toJson(deviceBean);
                    sendResponse("getDeviceInfoResponse", deviceMessage, successCallbackId);
                }
            });
        }


    }

    /**
     * 获取设备MCU升级信息（空实现）
     */
    @JavascriptInterface
    public void getDeviceMcuUpgrade(String devcieId, String callbackId) {

    }

    /**
     * h5保存图片至本地接口
     *
     * @param callbackId
     */
    @JavascriptInterface
    public void saveImgLocal(final String url, final String callbackId, final String failCallBackId) {
        // From API 23 the storage permission is requested at runtime; below that it is granted at
        // install time, so the download starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // Denial answers failCallBackId with status "1002" and no download is made.
                    if (aBoolean) {
                        saveImageFromUrl(url, callbackId, failCallBackId);
                    } else {
                        SaveImageBean bean = new SaveImageBean();
                        bean.setStatus("1002");
                        sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(bean), failCallBackId);
                    }
                }
            });

        } else {
            saveImageFromUrl(url, callbackId, failCallBackId);
        }

    }

    /**
     * Downloads the URL through HttpApi, decodes the body into a Bitmap and hands it to
     * ImageSaveUtil with the activity; every outcome is reported as saveImgLocalResponse.
     */
    private void saveImageFromUrl(String url, final String callbackId, final String failCallBackId) {

        HttpApi httpApi = new HttpApi();
        httpApi.doGetUrl(url).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                InputStream inputStream = responseBody.byteStream();
                SaveImageBean resultBean = new SaveImageBean();

                // Only a decoded bitmap counts as success, with status "0"; a missing stream or an
                // undecodable body answers the fail id with a bean whose status was never set.
                if (inputStream != null) {
                    Bitmap aBitmap = BitmapFactory.decodeStream(inputStream);
                    if (aBitmap != null) {
                        ImageSaveUtil.saveBitmap(aBitmap, activity);
                        resultBean.setStatus("0");
                        sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(resultBean), callbackId);
                    } else {
                        sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(resultBean), failCallBackId);
                    }

                } else {
                    sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(resultBean), failCallBackId);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Request errors put the throwable's message in the bean's error field and go to
                // the fail id.
                SaveImageBean resultBean = new SaveImageBean();
                resultBean.setError(throwable.getMessage());
                sendResponse("saveImgLocalResponse", GsonUtil.getInstance().toJson(resultBean), failCallBackId);
            }
        });

    }


    /**
     * 提供调用者处理自己的业务
     * 增加额外的js接口交互中间方法
     */
    @JavascriptInterface
    public void send(final String method, final String callbackId, final String failCallbackId) {
        // Generic channel for host-specific commands: the method string is passed unchanged to
        // bridge.send on the UI thread, and nothing happens when activity or bridge is null.
        Logc.info(logTag, method);
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.send(method, new IMethodCallBack() {

                            @Override
                            public void onSucess(int statusCode, Object obj) {
                                // 状态码 0 表示成功
                                if (statusCode == 0) {
                                    // On status 0 a String result is forwarded as is; any other
                                    // object, or null, is replaced by the status code text, so
                                    // onSucess(0, someMap) sends "0" to callbackId.
                                    if (obj != null && obj instanceof String) {
                                        String result = (String) obj;
                                        invokeJs(SUCCESS, result, callbackId);
                                    } else {
                                        invokeJs(SUCCESS, String.valueOf(statusCode), callbackId);
                                    }
                                    // Returning here keeps a success from also being reported as
                                    // an error.
                                    return;
                                } else {
                                    // A nonzero status in onSucess is still reported as an error:
                                    // onSucess(3, null) sends ERROR with "3" to failCallbackId.
                                    if (obj != null && obj instanceof String) {
                                        String result = (String) obj;
                                        invokeJs(ERROR, result, failCallbackId);
                                    } else {
                                        invokeJs(ERROR, String.valueOf(statusCode), failCallbackId);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int statusCode, Object obj) {
                                // Failure follows the same String-or-status-code rule and always
                                // goes to failCallbackId.
                                if (obj != null && obj instanceof String) {
                                    String result = (String) obj;
                                    invokeJs(ERROR, result, failCallbackId);
                                } else {
                                    invokeJs(ERROR, String.valueOf(statusCode), failCallbackId);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void hideToast() {
        // Posted to the UI thread because the host's toast handling touches views.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.hideToast();
                    }
                }
            });
        }
    }

    /**
     * 显示工具提示
     */
    @JavascriptInterface
    public void showToast(
            final String title,
            final String iconPath,
            final String image,
            final String duration,
            final String mask,
            final String successResponse,
            final String errorResponse,
            final String completeResponse
    ) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is shown for an empty or null title; title, icon, image, duration
                    // and mask are passed to the host unchanged.
                    if (!TextUtils.isEmpty(title)) {
                        if (bridge != null) {
                            bridge.showToast(title, iconPath, image, duration, mask, new IH5UiCallBack() {
                                @Override
                                public void onComplete(String result) {
                                }

                                @Override
                                public void onFailed(String result) {
                                }

                                @Override
                                public void onSucess(String result) {
                                }
                            });
                        }
                    }
                }
            });
        }
    }


    /**
     * 显示工具提示
     */
    @JavascriptInterface
    public void tips(final String prompt) {
        // Shorthand toast for a single line of text, posted to the UI thread like showToast.
        if (null != activity) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Unlike showToast, an empty prompt still reaches the host; only null is
                    // skipped. Icon, image, duration and mask are all null.
                    if (prompt != null) {
                        if (bridge != null) {
                            bridge.showToast(prompt, null, null, null, null, new IH5UiCallBack() {
                                @Override
                                public void onComplete(String result) {
                                }

                                @Override
                                public void onFailed(String result) {
                                }

                                @Override
                                public void onSucess(String result) {
                                }
                            });
                        }
                    }

                }
            });

        }

    }

    /**
     * 显示提示框
     *
     * @param alertTitle        标题
     * @param message           内容
     * @param cancelButtonTitle
     * @param destructiveButtonTitle
     * @param otherButtonTitles
     * @param successCallbackId 成功回调 id
     */
    @JavascriptInterface
    public void showAlertView(
            final String alertTitle,
            final String message,
            final String cancelButtonTitle,
            final String destructiveButtonTitle,
            final String otherButtonTitles,
            final String image,
            final String cancelHighLight,
            final String successCallbackId,
            final String failCallbackId,
            final String completeCallbackId) {
        // Alert arguments are passed to the host on the UI thread in the order the page gave them.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.showAlertView(alertTitle, message, cancelButtonTitle, destructiveButtonTitle,
                                otherButtonTitles, image, cancelHighLight, new IH5UiCallBack() {
                                    @Override
                                    public void onComplete(String result) {
                                    }

                                    @Override
                                    public void onFailed(String result) {
                                    }

                                    @Override
                                    public void onSucess(String result) {
                                        // Only the alert's success result is reported, as the data
                                        // of showAlertViewResponse addressed to successCallbackId.
                                        sendResponse("showAlertViewResponse", result, successCallbackId);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * 显示分享弹窗
     */
    @JavascriptInterface
    public void showShareActionSheet(
            final String shareUrl,
            final String callbackId,
            final boolean destructiveHighLight,
            final String picUrl,
            final String shareLinkUrl,
            final String shareTitile,
            final String shareDesc) {

        // Nothing is shown while activity is null.
        if (null != activity) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (bridge != null) {
                        // The page's callback id and highlight flag go to the host together with
                        // the share and picture URLs.
                        bridge.showShareActionSheet(shareUrl, callbackId, destructiveHighLight, picUrl, new IH5UiCallBack() {
                            @Override
                            public void onComplete(String result) {
                            }

                            @Override
                            public void onFailed(String result) {
                            }

                            @Override
                            public void onSucess(String result) {
                            }
                        });
                    }
                }
            });

        }


    }

    /**
     * 显示按钮菜单
     */
    @JavascriptInterface
    public void showActionSheet(
            final String actionTitle,
            final String cancelButtonTitle,
            final String otherButtonTitles,
            final String cancelHighLight, final String itemColor, final String itemSubTitle) {
        // Posts the sheet request to the UI thread; title, cancel text and the other button titles
        // reach the host.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.showActionSheet(actionTitle, cancelButtonTitle, otherButtonTitles, new IH5UiCallBack() {
                            @Override
                            public void onComplete(String result) {
                            }

                            @Override
                            public void onFailed(String result) {
                            }

                            @Override
                            public void onSucess(String result) {
                            }
                        });

                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void setNavigationBarTitle(final String title, final String subTitleFirst,
                                      final String subTitleSecond, final String jumpUrl, final String successCallBack,
                                      final String failCallBack,
                                      final String completeCallBack) {
        // Posted to the UI thread; title, both subtitles and the jump URL reach the host
        // unchanged.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.setNavigationBarTitle(title, subTitleFirst, subTitleSecond, jumpUrl, new IH5UiCallBack() {
                            @Override
                            public void onComplete(String result) {

                            }

                            @Override
                            public void onFailed(String result) {

                            }

                            @Override
                            public void onSucess(String result) {

                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        if (null != activity) {
            // setTitle is shorthand for setNavigationBarTitle with only the title and the other
            // fields null.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.setNavigationBarTitle(title, null, null, null, new IH5UiCallBack() {
                            @Override
                            public void onComplete(String result) {

                            }

                            @Override
                            public void onFailed(String result) {

                            }

                            @Override
                            public void onSucess(String result) {

                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setNavigationBarButton(final String image, final String jumpUrl, final String successCallBack,
                                       final String failCallBack,
                                       final String completeCallBack) {
        // Sets the bar button's image and jump URL through the host on the UI thread.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.setNavigationBarButton(image, jumpUrl, new IH5UiCallBack() {
                            @Override
                            public void onComplete(String result) {

                            }

                            @Override
                            public void onFailed(String result) {

                            }

                            @Override
                            public void onSucess(String result) {

                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setNavigationBarLeftBarButtonItems(final String imagesUrl, final String successCallBack,
                                                   final String failCallBack) {
        // Passes the page's image URLs for the left bar buttons to the host on the UI thread.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.setNavigationBarLeftBarButtonItems(imagesUrl, new IH5UiCallBack() {
                            @Override
                            public void onComplete(String result) {

                            }

                            @Override
                            public void onFailed(String result) {

                            }

                            @Override
                            public void onSucess(String result) {

                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setNavigationBarRightBarButtonItems(final String imagesUrl, final String successCallBack,
                                                    final String failCallBack) {
        // Right-side counterpart of the left bar button call.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.setNavigationBarRightBarButtonItems(imagesUrl, new IH5UiCallBack() {
                            @Override
                            public void onComplete(String result) {

                            }

                            @Override
                            public void onFailed(String result) {

                            }

                            @Override
                            public void onSucess(String result) {

                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setNavigationBarMenuItem(final String title, final String imagesUrl, final String successCallBack,
                                         final String failCallBack,
                                         final String completeCallBack) {
        // Passes the menu item's title and image URLs to the host on the UI thread.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.setNavigationBarMenuItem(title, imagesUrl, new IH5UiCallBack() {
                            @Override
                            public void onComplete(String result) {

                            }

                            @Override
                            public void onFailed(String result) {

                            }

                            @Override
                            public void onSucess(String result) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * H5获取APP提供的额外的数据接口
     */
    @JavascriptInterface
    public void h5GetDataFromNative(final String method, final String successCallbackId, final String failCallbackId) {

        // An empty method is ignored; every read uses target 0, unlike h5SendDataToNative, which
        // picks a target from the method.
        if (!TextUtils.isEmpty(method)) {
            Logc.info(logTag, method + successCallbackId);
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bridge != null) {
                            bridge.h5GetDataFromNative(0, method, new IH5CallBack() {

                                @Override
                                public void onSucess(String statusCode) {
                                    // The host's result string becomes the data of nativeResponse,
                                    // addressed to the success or failure id.
                                    invokeJs("nativeResponse", statusCode, successCallbackId);

                                }

                                @Override
                                public void onFailed(String statusCode) {
                                    invokeJs("nativeResponse", statusCode, failCallbackId);

                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * H5 提供数据给APP，APP进行相应处理
     */

    @JavascriptInterface
    public void h5SendDataToNative(final String method, final String data, final String successCallbackId, final String failCallbackId) {
        if (!TextUtils.isEmpty(method)) {
            // The target is chosen by the first matching substring in this order, so
            // "common/title/right" maps to 10001; a method matching none maps to 10000.
            if (method.contains("common/title")) {
                nativeTarget = 10001;
            } else if (method.contains("common/right")) {
                nativeTarget = 10002;
            } else if (method.contains("common/left")) {
                nativeTarget = 10003;
            } else if (method.contains("common/dialog")) {
                nativeTarget = 10004;
            } else {
                nativeTarget = 10000;
            }
            // Copied into a final local because the field is shared and a later call can change it
            // before this runnable runs; the host always receives this call's value.
            final int target = nativeTarget;

            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bridge != null) {
                            bridge.h5SendDataToNative(target, method, data, new IH5CallBack() {

                                @Override
                                public void onSucess(String statusCode) {
                                    invokeJs("nativeResponse", statusCode, successCallbackId);
                                }

                                @Override
                                public void onFailed(String statusCode) {
                                    invokeJs("nativeResponse", statusCode, failCallbackId);
                                }
                            });
                        }
                    }
                });
            }
        }
    }


    /**
     * 加载h5失败通知APP
     */
    @JavascriptInterface
    public void onLoadH5Failed(final int errorCode, final String errorMessage) {
        // Error code and message are handed to the host on the UI thread.
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bridge != null) {
                        bridge.onLoadH5Failed(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * h5加载成功后执行
     */
    @JavascriptInterface
    public void loadPageSucess() {
        // Unlike the other page calls this one is not posted to the UI thread, so the host's
        // loadPageSucess runs on the thread that made the call.
        if (bridge != null) {
            bridge.loadPageSucess();
        }
    }


    /**
     * 代理 http 请求
     */
    @JavascriptInterface
    public void proxyHttpWithHet(String params, String successData, String failData, String type, String callbackId) {
        // Creates jsSdk on demand like invokeJs, then hands all arguments unchanged to AppJsSDK,
        // which performs the request and answers the page.
        if (jsSdk == null) {
            jsSdk = new AppJsSDK(activity, webView);
        }
        if (jsSdk != null) {
            jsSdk.proxyHttpWithHet(params, successData, failData, type, callbackId);
        }
    }

    /**
     * 代理 http 请求（绝对路径）
     */
    @JavascriptInterface
    public void absProxyHttp(String params, String successData, String failData, String type, String callbackId) {
        // Same on-demand creation, for requests given an absolute address.
        if (jsSdk == null) {
            jsSdk = new AppJsSDK(activity, webView);
        }
        if (jsSdk != null) {
            jsSdk.absProxyHttp(params, successData, failData, type, callbackId);
        }
    }

    //相对路径

    @JavascriptInterface
    public void relProxyHttp(String url, String method, String params, String headers, String successCallbackId, String failCallbackId) {
        // Same on-demand creation; the request and both callback ids go to AppJsSDK's
        // relative-path proxy.
        if (jsSdk == null) {
            jsSdk = new AppJsSDK(activity, webView);
        }
        if (jsSdk != null) {
            jsSdk.relProxyHttp(url, method, params, headers, successCallbackId, failCallbackId);
        }
    }

    /**
     * APP 获取状态栏的高度
     *
     * @return 状态栏高度
     */
    @JavascriptInterface
    public int getStateHeight() {
        // Returned synchronously to the page; 0 when no host bridge is set.
        if (bridge != null) {
            return bridge.getStateHeight();
        }
        return 0;
    }

    @JavascriptInterface
    public int getTitleHeight() {
        // Returned synchronously like getStateHeight, with 0 when no bridge is set.
        if (bridge != null) {
            return bridge.getTitleHeight();
        }
        return 0;
    }

    /**
     * H5如果使用ble 相关的功能，请使用该方法
     * 异步返回数据
     */
    @JavascriptInterface
    public void getBLERealTimeData(final String successCallbackId, final String errorCallbackId) {
        Logc.error(logTag + "getBLERealTimeData", "test");
        // Does nothing while no IGetBleDataInterface is set, so setBleDataInterface must run
        // first; the result string becomes the data of getBLERealTimeDataResponse.
        if (bleDataInterface != null) {
            bleDataInterface.getBLERealTimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String result) {
                    Logc.error(logTag + "getBLERealTimeData", result);
                    sendResponse("getBLERealTimeDataResponse", result, successCallbackId);


                }

                @Override
                public void onFailed(String result) {
                    Logc.error(logTag + "getBLERealTimeData", result);
                    sendResponse("getBLERealTimeDataResponse", result, errorCallbackId);
                }
            });
        }
    }

    /**
     * H5如果使用ble 相关的功能，请使用该方法
     * 异步返回数据
     */
    @JavascriptInterface
    public void setBLETimeData(final String successCallbackId, final String errorCallbackId) {

        if (bleDataInterface != null) {
            // Same pattern: the BLE source's result goes back as setBLETimeDataResponse to the
            // success or error id.
            bleDataInterface.setBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String result) {
                    sendResponse("setBLETimeDataResponse", result, successCallbackId);
                }

                @Override
                public void onFailed(String result) {
                    sendResponse("setBLETimeDataResponse", result, errorCallbackId);
                }
            });
        }
    }

    /**
     * H5如果使用ble 相关的功能，请使用该方法
     * 异步返回数据
     */
    @JavascriptInterface
    public void getBLETimeData(final String successCallbackId, final String errorCallbackId) {
        if (bleDataInterface != null) {
            // Same pattern, answering with getBLETimeDataResponse.
            bleDataInterface.getBLETimeData(new IH5BleCallBack() {
                @Override
                public void onSucess(String result) {
                    sendResponse("getBLETimeDataResponse", result, successCallbackId);
                }

                @Override
                public void onFailed(String result) {
                    sendResponse("getBLETimeDataResponse", result, errorCallbackId);
                }
            });
        }
    }

    /**
     * H5如果使用ble 相关的功能，请使用该方法
     * 异步返回数据
     */
    @JavascriptInterface
    public void getBLEHistoryData(final String successCallbackId, final String errorCallbackId, final String progressCallBackId) {
        if (bleDataInterface != null) {
            // Progress, success and failure all reuse the action getBLEHistoryDataResponse and
            // differ only by callback id; the success reply carries no data.
            bleDataInterface.getBLEHistoryData(new IH5BleHistroyCallBack() {
                @Override
                public void onSucess(byte[] bytes) {
                    sendResponse("getBLEHistoryDataResponse", null, successCallbackId);

                }

                @Override
                public void onFailed(String result) {
                    sendResponse("getBLEHistoryDataResponse", result, errorCallbackId);

                }

                @Override
                public void onProgess(int progress) {


                    // Progress 40 serializes as {"a":{"a":40}}, since the wrapper's field and the
                    // inner field both use the key "a".
                    ProgressBean progressBean = new ProgressBean();
                    progressBean.setProgress(progress);
                    ProgressResponseBean responseBean = new ProgressResponseBean();
                    responseBean.setProgressBean(progressBean);
                    sendResponse("getBLEHistoryDataResponse", GsonUtil.getInstance().toJson(responseBean), progressCallBackId);
                }
            });
        }
    }

    /**
     * Called by the host, not the page. Posts the history bytes for deviceBean's id to "/" + http
     * version + "/device/data/upload", so a version of v1 gives "/v1/device/data/upload".
     */
    public void uploadBleHistoryData(byte[] bytes, final String successCallbackId, final String errorCallbackId) {

        //待POST的服务器端地址。
        String reqeustUrl = "/" + AppDelegate.getHttpVersion() + "/device/data/upload";
        Api.getInstance().uploadDeviceFiles(reqeustUrl, deviceBean.getDeviceId(), bytes).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> stringApiResult) {
                Logc.info(logTag, "upload success");
                // Success is reported first, then the BLE source clears its stored history, so the
                // data is cleared only after the upload succeeded.
                sendResponse("getBLEHistoryDataResponse", null, successCallbackId);

                if (bleDataInterface != null) {
                    bleDataInterface.clearBleHistroyDate();
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.error(logTag, "upload failed");

                // An ApiException becomes {"error": code followed by message}, e.g. code 500 with
                // message "fail" gives "500fail"; any other error sends null data to the error id.
                if (throwable instanceof ApiException) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("error", ((ApiException) throwable).getCode() + throwable.getMessage());
                    } catch (JSONException e) {
                        Logc.error(logTag, e.toString());
                    }
                    sendResponse("getBLEHistoryDataResponse", jsonObject.toString(), errorCallbackId);
                } else {
                    sendResponse("getBLEHistoryDataResponse", null, errorCallbackId);
                }


            }
        });
    }

    /**
     * H5如果使用ble 相关的功能，请使用该方法
     * 异步返回数据
     *
     * @param successCallbackId
     * @param errorCallbackId
     */
    @JavascriptInterface
    public void getBluetoothAdapterState(final String deviceListener, final String successCallbackId, final String errorCallbackId) {

        if (activity != null) {
            // The enabled state is sent as "1" or "0" twice, to the deviceListener id and to
            // successCallbackId; nothing is sent while activity is null.
            boolean isBleEnable = BleUtil.isBleEnable(activity);
            String sendData = "0";
            if (isBleEnable) {
                sendData = "1";
            }
            sendResponse("getBluetoothAdapterStateResponse", sendData, deviceListener);
            sendResponse("getBluetoothAdapterStateResponse", sendData, successCallbackId);
            Logc.debug(logTag, "getBluetoothAdapterState" + isBleEnable);
        }
    }

    /**
     * H5如果使用ble 相关的功能，请使用该方法
     * 异步返回数据
     */
    @JavascriptInterface
    public void onBluetoothAdapterStateChange(final String callbackId, final String nocallBackReported, final String nativeCallCallbackId) {

        // Subscribes under the key "ble_available"; each event's value is sent as text to both
        // callbackId and nativeCallCallbackId until unregisterBleListener removes the key.
        RxManage.getInstance().register("ble_available", new Action1<Object>() {
            @Override
            public void call(Object o) {
                sendResponse("onBluetoothAdapterStateChangeResponse", String.valueOf(o), callbackId);
                sendResponse("onBluetoothAdapterStateChangeResponse", String.valueOf(o), nativeCallCallbackId);

            }
        });

    }


    /**
     * Lets the host push any named event with data to the page, without a callback id.
     */
    public void dispatchEvent(String eventName, String data) {
        this.invokeJs(eventName, data);
    }

    /**
     * 注销蓝牙可用状态的监听
     */
    public void unregisterBleListener() {

        // Removes the subscription by the same key that onBluetoothAdapterStateChange registered.
        RxManage.getInstance().unregister("ble_available");
    }

    /**
     * Wrapper that Gson serializes around ProgressBean for history progress updates.
     */
    class ProgressResponseBean {
        // 序列化后的 JSON 键为 "a"
        @SerializedName("a")
        ProgressBean progressBean;

        public ProgressBean getProgressBean() {
            return progressBean;
        }

        public void setProgressBean(ProgressBean progressBean) {
            this.progressBean = progressBean;
        }
    }

    /**
     * Holds the single progress value passed to onProgess.
     */
    class ProgressBean {
        // 序列化后的 JSON 键为 "a"
        @SerializedName("a")
        int progress;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * 设置设备信息
     *
     * @param deviceBean
     */
    public void setDeviceBean(DeviceBean deviceBean) {
        // Must run before the page calls getDeviceInfo or the host calls uploadBleHistoryData,
        // which both read the device id.
        this.deviceBean = deviceBean;
    }

    /**
     * Replaces the activity used for UI posting; an existing jsSdk keeps the activity it was built
     * with.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Until this is set, the BLE page calls send no reply at all.
     */
    public void setBleDataInterface(IGetBleDataInterface bleDataInterface) {
        this.bleDataInterface = bleDataInterface;
    }
}
