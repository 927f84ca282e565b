/*
 * Exposes native Android functions to an H5 page through methods marked @JavascriptInterface, and
 * sends results back by calling JavaScript functions in the same WebView. Calls from the page
 * arrive on a background thread, so most entry points post their work to the activity's UI thread
 * before handing it to the IAppJavaScriptsInterface host. The host's callbacks then answer the
 * page through invokeJsCallbackMethod, using the callback id the page supplied. HTTP proxy
 * requests skip the host and go straight to the shared AppJsSDK, which also performs every
 * JavaScript call. Native code pushes state into the page through ready, repaint and
 * setExtensionMethods.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.bean.LocationBean;
import com.calsalio.h5.sdk.bean.UserLocationBean;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.ILocationCallback;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import rx.functions.Action1;

public class AppJavaScriptsBridge {

    /**
     * Names of the JavaScript functions that send uses to report its outcome; the other answers go
     * to nativeResponse or userLocationResponse instead.
     */
    static final String SUCCESS_CALLBACK = "success";
    static final String ERROR_CALLBACK = "error";

    private IAppJavaScriptsInterface appJavaScriptsInterface;
    private Activity activity;
    private WebView webView;
    /**
     * Route code chosen by the latest h5SendDataToNative call, starting from 10000 and reset to
     * that value at the start of every call.
     */
    private int code = 10000;
    private final String TAG = AppJavaScriptsBridge.class.getSimpleName();

    private AppJsSDK appJsSDK;

    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView webView) {
        this.appJavaScriptsInterface = appJavaScriptsInterface;
        this.activity = activity;
        this.webView = webView;
        // One AppJsSDK, bound to the same activity and WebView, carries every JavaScript
        // invocation and HTTP proxy request made by this bridge; the helpers below rebuild it if
        // it is ever null.
        appJsSDK = new AppJsSDK(activity,webView);
    }


    /**
     * Calls the page function methodName with a payload and a callback id, which is the
     * two-argument form every native answer uses; an empty name is shown through tips and never
     * reaches the page.
     */
    private void invokeJsCallbackMethod(String methodName, Object arg1, Object arg2) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity,webView);
        }
        if (appJsSDK != null) {
            appJsSDK.invoke(methodName, arg1, arg2);
        }

    }

    /**
     * Single-argument form, used for native-initiated pushes such as ready and repaint, with the
     * same empty-name check.
     */
    private void invokeJsMethod(String methodName, Object arg) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
            return;
        }
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity,webView);
        }

        if (appJsSDK != null) {
            appJsSDK.invoke(methodName, arg);
        }
    }

    /**
     * Hands the JSON string to the page's ready function; config calls this with the host's mode
     * JSON.
     */
    public void ready(final String json) { //初始化
        invokeJsMethod("ready", json);
    }

    public void repaint(final String json) {
        invokeJsMethod("repaint", json);
    }

    /**
     * The key is used directly as the JavaScript function name and arg as its only argument, so
     * any page function can be called by name.
     */
    public void setExtensionMethods(final String key, final String arg) {
        invokeJsMethod(key, arg);
    }

    /**
     * Asks the host for data on routeUrl, always with code 0, and answers through nativeResponse
     * with either the success id or the failed id; an empty routeUrl is dropped without any
     * answer.
     */
    @JavascriptInterface
    public void h5GetDataFromNative(final String routeUrl, final String sucessCallbackId, final String failedCallbackId){
        if (!TextUtils.isEmpty(routeUrl)) {
            Logc.d(TAG, routeUrl + sucessCallbackId);
            if (activity != null) {
                // JavascriptInterface methods run on a WebView background thread, so the host is
                // called on the UI thread, where it can touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (appJavaScriptsInterface != null) {
                            appJavaScriptsInterface.h5GetDataFromNative(0, routeUrl, new IH5CallBack() {
                                @Override
                                public void onFailed(String errMsg) {
                                    invokeJsCallbackMethod("nativeResponse", errMsg, failedCallbackId);
                                }

                                @Override
                                public void onSucess(String data) {
                                    invokeJsCallbackMethod("nativeResponse", data, sucessCallbackId);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards data for routeUrl to the host with a code picked by substring match, tested in the
     * order title, right, left, dialog. For example "page/common/left" gives 10003,
     * "a/common/right/common/title" gives 10001 because title is tested first, and an unmatched
     * route keeps 10000.
     */
    @JavascriptInterface
    public void h5SendDataToNative(final String routeUrl, final String data, final String sucessCallbackId, final String failedCallbackId){
        if (!TextUtils.isEmpty(routeUrl)) {
            code = 10000;
            if (routeUrl.contains("common/title")) {
                code = 10001;
            } else if (routeUrl.contains("common/right")) {
                code = 10002;
            } else if (routeUrl.contains("common/left")) {
                code = 10003;
            } else if (routeUrl.contains("common/dialog")) {
                code = 10004;
            }
            // Snapshot of the shared code field, so the posted runnable sends the value chosen by
            // this call even if a later call overwrites the field first.
            final int sendCode = code;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (appJavaScriptsInterface != null) {
                            appJavaScriptsInterface.h5SendDataToNative(sendCode, routeUrl, data, new IH5CallBack() {
                                @Override
                                public void onFailed(String errMsg) {
                                    invokeJsCallbackMethod("nativeResponse", errMsg, failedCallbackId);
                                }

                                @Override
                                public void onSucess(String data) {
                                    invokeJsCallbackMethod("nativeResponse", data, sucessCallbackId);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void send(final String data, final String sucCallbackId, final String errorCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.send(data, new IMethodCallBack() {
                        @Override
                        public void onFailed(int errCode, Object errMsg) {
                            if (errMsg != null && errMsg instanceof String) {
                                String errorMsg = (String) errMsg;
                                invokeJsCallbackMethod(ERROR_CALLBACK, errorMsg, errorCallbackId);
                            } else {
                                invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(errCode), errorCallbackId);
                            }

                        }

                        @Override
                        public void onSucess(int code, Object result) {
                            if (code == 0) {
                                if (result != null && result instanceof String) {
                                    String sucResult = (String) result;
                                    invokeJsCallbackMethod(SUCCESS_CALLBACK, sucResult, sucCallbackId);
                                } else {
                                    invokeJsCallbackMethod(SUCCESS_CALLBACK, String.valueOf(code), sucCallbackId);
                                }
                            } else {
                                if (result != null && result instanceof String) {
                                    String errorMsg = (String) result;
                                    invokeJsCallbackMethod(ERROR_CALLBACK, errorMsg, errorCallbackId);
                                } else {
                                    invokeJsCallbackMethod(ERROR_CALLBACK, String.valueOf(code), errorCallbackId);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        // A null title is ignored; otherwise it reaches the host on the UI thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (title != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.setTitle(title);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void tips(final String tip) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (tip != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.tips(tip);
                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void config(String configJson) {
        //h5加载 config的时候 需回传参数 给H5
        ready(appJavaScriptsInterface.getModeJson());

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.onWebViewCreate();
                }
            });
        }
    }

    @JavascriptInterface
    public void onLoadH5Failed(final int errCode,final String errMsg){
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.onLoadH5Failed(errCode,errMsg);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void userLocation(final String type,final boolean altitude, final String successCallbackId,final  String failCallbackId,final  String completeCallbackId) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no location provider registered in AppJsNativeManager, the position is
                    // looked up by IP address; a null bean and a thrown error both send the same
                    // fixed message to the fail id.
                    if (AppJsNativeManager.getInstance().getUserLocationInterface() == null){
                        //通过IP地址自动获取用户位置
                        IpLocationApi.getLocationForIpAddress(new Action1<UserLocationBean>() {
                            @Override
                            public void call(UserLocationBean bean) {
                                if (bean != null) {
                                    String jsonMsg = GsonUtil.getInstance().toJson(new LocationBean(bean));
                                    invokeJsCallbackMethod("userLocationResponse", jsonMsg, successCallbackId);
                                    invokeJsCallbackMethod("userLocationResponse", jsonMsg, completeCallbackId);
                                } else {
                                    invokeJsCallbackMethod("userLocationResponse", "no found method", failCallbackId);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                invokeJsCallbackMethod("userLocationResponse", "no found method", failCallbackId);
                            }
                        });
                        // Ends here so the IP lookup is the only source of an answer when no
                        // provider is registered.
                        return;
                    }

                    if (AppJsNativeManager.getInstance().getUserLocationInterface() != null) {
                        AppJsNativeManager.getInstance().getUserLocationInterface().onUserLocation(type, altitude, new ILocationCallback() {
                            @Override
                            public void onFailed(String errMsg) {
                                invokeJsCallbackMethod("userLocationResponse", errMsg, failCallbackId);
                            }

                            @Override
                            public void onSucess(UserLocationBean bean) {
                                // For a registered provider, a null bean on success sends nothing
                                // to any callback id.
                                if (bean != null) {
                                    String jsonMsg = GsonUtil.getInstance().toJson(new LocationBean(bean));
                                    invokeJsCallbackMethod("userLocationResponse", jsonMsg, successCallbackId);
                                    invokeJsCallbackMethod("userLocationResponse", jsonMsg, completeCallbackId);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void absProxyHttp(String url, String data, String type,  String sucessCallbackId, String errorCallbackId) {
        Logc.d("AppJavaScriptsBridge", "absProxyHttp.url:"+url+" data"+data+" type:"+type+" sucessCallbackId:"+sucessCallbackId +" errorCallbackId:"+errorCallbackId);
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity,webView);
        }

        if (appJsSDK != null) {
            appJsSDK.absProxyHttp(url, data, type, sucessCallbackId, errorCallbackId);
        }
    }

    @JavascriptInterface
    public void relProxyHttp(String url, String data, String type,  String sucessCallbackId, String errorCallbackId, String needSign) {
        Logc.d("AppJavaScriptsBridge", "relProxyHttp.url:"+url+" data"+data+" type:"+type+" sucessCallbackId:"+sucessCallbackId +" errorCallbackId:"+errorCallbackId+" needSign"+needSign);
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity,webView);
        }

        if (appJsSDK != null) {
            appJsSDK.relProxyHttp(url, data, type, sucessCallbackId, errorCallbackId, needSign);
        }
    }


    @JavascriptInterface
    public void proxyHttpWithHet(String host, String path, String paramJson, String sucessCallbackId, String errorCallbackId) {
        if (appJsSDK == null) {
            appJsSDK = new AppJsSDK(activity,webView);
        }

        if (appJsSDK != null) {
            appJsSDK.proxyHttpWithHet(host,path,paramJson,sucessCallbackId,errorCallbackId);
        }
    }

}
