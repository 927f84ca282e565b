/*
 * Wraps a caller-supplied Tencent X5 WebView and carries data between host code and the H5 page.
 * The constructor checks its three arguments and then calls initWebView, which sets up the
 * settings, the two clients, optional caching and a JavaScript bridge. Host code loads pages with
 * loadUrl and pushes data with updateConfigData, updateRunData and updateErrorData. Each update
 * wraps the payload in a DataBean, serializes it to JSON through repaint and hands the string to
 * the bridge. setTitle and setExtensionMethods pass their arguments straight to that same bridge
 * instance.
 */
package com.calsalio.h5.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.communitybase.H5PageFileUtils;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.biz.WebCacheManager;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 混合页面管理类
 * <p>
 * 该类负责H5页面代理、中间层中转
 */
public class HtmlFiveManager {


    private final String TAG = H5SdkManager.SDK_TAG + HtmlFiveManager.class.getSimpleName();

    /**
     * H5 桥协议层
     */
    protected AppJavaScriptsBridge appJavaScriptsBridge;


    /**
     * Created lazily by getGson and used only for payloads that are not Strings.
     */
    private Gson gson;

    /**
     * 上下文
     */
    private Activity activity;

    /**
     * WebView实例
     */
    private WebView mWebView;

    /**
     * webview setting
     */
    private WebSettings webSetting;

    private IAppJavaScriptsInterface appJavaScriptsInterface;

    /**
     * Arguments are checked in order, and the first null one throws IllegalArgumentException.
     * initWebView runs last because it reads all three fields.
     */
    public HtmlFiveManager(Activity activity, WebView webView, IAppJavaScriptsInterface appJavaScriptsInterface) {


        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;

        if (webView == null) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        mWebView = webView;


        if (appJavaScriptsInterface == null) {
            throw new IllegalArgumentException("appJavaScriptsInterface is null...");
        }
        this.appJavaScriptsInterface = appJavaScriptsInterface;


        initWebView();
    }

    /**
     * 初始化设置webview的基本属性
     */

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        webSetting = mWebView.getSettings();
        // The two client fields are instance initializers, so they are already built when the
        // constructor body calls this, even though they are declared further down.
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        // 设置多视图
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDefaultTextEncodingName("UTF-8");

// 设置密码不缓存
        webSetting.setSavePassword(false);
        // Needs the interface, activity and view assigned in the constructor. Page scripts reach
        // the bridge under the name "bindJavaScript".
        appJavaScriptsBridge = new AppJavaScriptsBridge(appJavaScriptsInterface, activity, mWebView);
        mWebView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");
        // 移除系统自带的js接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;//屏蔽长按操作
            }
        });

        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Only changes the settings when WebCacheManager reports caching enabled; otherwise the
        // WebView keeps its defaults.
        setCache(webSetting);
    }

    /**
     * 客户端代理 处理 webview 事件回调
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Logc.error(TAG, Integer.toString(errorCode)+failingUrl);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Returning true tells the WebView the navigation has been handled here, so only this
            // loadUrl call opens the page.
            webView.loadUrl(str);//在当前的webview中跳转到新的地址。
            return true;
        }


    };

    /**
     * 客户端代理 处理 客户端特殊事件
     */

    WebChromeClient webChromeClient = new WebChromeClient() {

        /**
         * 窗口关闭时记录日志
         */
        @Override
        public void onCloseWindow(WebView view) {
            Logc.info(TAG,"webview is close");
        }


    };


    /**
     * Tries to turn a String into a JSONObject. If parsing fails, it logs the error and returns
     * the same String unchanged, and any non-String value passes through as is. For example,
     * "{\"x\":1}" becomes an object with x=1, while "abc" stays "abc".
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
     * Builds an object with "data" and "type" keys. It returns null if put throws a JSONException.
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
     * String payloads go through org.json, so a string holding JSON text is embedded as a nested
     * object instead of an escaped string. For example, data "{\"x\":1}" with type 1 yields data
     * as an object with x=1 and type 1. Other payloads are serialized as the whole DataBean by
     * Gson.
     */
    private void repaint(DataBean dataBean) {
        String jsonStr;
        if (dataBean.getData() != null && dataBean.getData() instanceof String) {

            dataBean.setData(isStringNotObject(dataBean.getData()));
            jsonStr = packageJson(dataBean);
        } else {
            jsonStr = getGson().toJson(dataBean);
        }
        if (appJavaScriptsBridge != null) {
            appJavaScriptsBridge.repaint(jsonStr);
        } else {
            // The bridge is normally set in initWebView, so this only fires if it has been cleared
            // afterwards.
            throw new IllegalStateException("please call repaint after init webview...");
        }
    }

    private Gson getGson() {

        if (gson == null) {
            // IDENTITY keeps the Java field names unchanged as JSON keys.
            gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

        }
        return gson;
    }

    private void setCache(WebSettings webSettings) {
        if (WebCacheManager.getInstance().isEnabled()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCachePath(H5PageFileUtils.getCacheDirPath(activity));
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
        }
    }

    /**
     * Null or empty URLs throw IllegalArgumentException. The method is synchronized with the
     * update methods, so a load and a repaint never run on this object at the same time.
     */
    public synchronized void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("path is null");
        }
        if (mWebView != null) {

            Logc.info(TAG, "webview load it=" + url);

            mWebView.loadUrl(url);



        }
    }


    public void setExtensionMethods(String method, String args) {

        // Both the method name and the args must be non-empty.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(args)) {
            throw new IllegalArgumentException("args is null");
        }

        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }

        appJavaScriptsBridge.setExtensionMethods(method, args);


    }

    public void setTitle(String title) {

        if (TextUtils.isEmpty(title)) {

            throw new IllegalArgumentException("title is null");
        }
        if (appJavaScriptsBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }

        appJavaScriptsBridge.setTitle(title);
    }

    /**
     * 更新config 指令数据
     */
    public synchronized <T> void updateConfigData(T config) {

        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        // Unlike the run and error updates, no type is set here, so the type the page receives is
        // whatever DataBean holds by default.
        DataBean<T> dataBean = new DataBean<>();
        dataBean.setData(config);
        repaint(dataBean);
    }

    /**
     * 更新报错指令数据
     */

    public synchronized <T> void updateErrorData(T error) {

        if (error == null) {
            throw new IllegalArgumentException("error is null");
        }
        DataBean<T> dataBean = new DataBean<>();
        dataBean.setData(error);
        // Type 2 marks the payload as error data for the page.
        dataBean.setType(2);
        repaint(dataBean);
    }

    /**
     * 更新运行指令数据
     */

    public synchronized <T> void updateRunData(T run) {

        if (run == null) {
            throw new IllegalArgumentException("run is null");
        }
        DataBean<T> dataBean = new DataBean<>();
        dataBean.setData(run);
        // Type 1 marks the payload as run data for the page.
        dataBean.setType(1);
        repaint(dataBean);
    }

}
