/*
 * Shows a failure page after device scanning or binding fails, with its content loaded in a
 * WebView from a server-configured base address. openScanFailed and openBindFailed set the static
 * fail_source that initUI reads to choose the title, clear the product's data, start this activity
 * and finish the caller. initData requests the "html5" parameter, appends a fixed page path plus a
 * productId/appId query, and loads the result. It also looks up a Wi-Fi input interceptor, which
 * onRetry uses with the module and bind type to choose between InstructionActivity and
 * WiFiInfoActivity.
 */
package com.dev.bind.ui.activity;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.WebViewConfigurator;
import com.dev.bind.ui.util.WiFiInputInterceptors;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.bean.ParamValueBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.DeviceTypeUtil;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.communitybase.DeviceApiService;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.device.DevTypeChecker;

import rx.functions.Action1;

public class FailedActivity extends BaseBindActivity {

    private IWiFiInputActivityInterceptor wifiInputInterceptor = null;

    private final static int FAIL_SCAN = 0;

    /**
     * Static so the value set by the launchers reaches the new instance: 0 (FAIL_SCAN) means scan
     * failed, 1 means bind failed, and any non-zero value gets the bind-failed title.
     */
    private static int fail_source = 0;

    private   WebView webView;

    @Override
    public AssetManager getAssets() {
        return this.getResources().getAssets();
    }

    public static void openScanFailed(BaseBindActivity activity, DevProductBean bean) {
        fail_source = FAIL_SCAN;
        // The product's data object is cleared before it is passed on, so the failure page and any
        // retry start without the previously attached data.
        bean.setData(null);
        activity.startActivityWithProduct(FailedActivity.class, bean);
        activity.finish();
    }

    public static void openBindFailed(BaseBindActivity activity, DevProductBean bean) {
        fail_source = 1;
        bean.setData(null);
        activity.startActivityWithProduct(FailedActivity.class, bean);
        activity.finish();
    }


    private void loadErrorPage(){
        // Loading happens only when the result is non-null, has code 0 and has a non-empty value.
        // Any other result, or an error, leaves the WebView empty with no message.
        DeviceApiService.getInstance().getParamValue("html5").subscribe(new Action1<ApiResult<ParamValueBean>>() {
            @Override
            public void call(ApiResult<ParamValueBean> result) {

                if(result == null){

                }else {
                    if(result.getCode() == 0){
                        ParamValueBean paramValueBean = result.getData();
                        if(paramValueBean == null) return;
                        if(!TextUtils.isEmpty(paramValueBean.getValue())){
                            String url = paramValueBean.getValue();

                            // The fixed page path is appended before buildPageUrl adds a scheme,
                            // so the base value must not already carry a query string.
                            url = url + "/wifiSetting/clife-open-app/page/bindDevice/addDeviceError.html";

                            url = buildPageUrl(url,currentProductBean);
                            if(!TextUtils.isEmpty(url)){
                                webView.loadUrl(url);
                            }

                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.failed_webview);
        WebViewConfigurator.configureWebView(FailedActivity.this, webView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_failed;
    }

    @Override
    protected void initData() {
        loadErrorPage();
        if (currentProductBean != null) {
            // The interceptor depends only on the module id and is consulted later in onRetry.
            wifiInputInterceptor = WiFiInputInterceptors.findWiFiInputInterceptor(currentProductBean.getModuleId());
            System.err.println("##uu.clife failed##" + currentProductBean.toLog());

        }
    }


    @Override
    protected void initUI() {
        // The left button is hidden and its click does nothing, so this page can only be left
        // through the cancel and retry handlers or system back.
        hideLeft();
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (fail_source == FAIL_SCAN) {
            setTopTitle(getString(R.string.scan_failed_titile));
        } else {
            setTopTitle(getString(R.string.devbind_failed_titile));
        }

        initWebView();
        LogcIntentService.startLogging(AppDelegate.getAppContext());
    }


    public void onCancle(View v) {
        closeActivity();
    }

    public void onRetry(View v) {
        //scan重新扫描
        boolean needSetWifi = false;
        // needSetWifi becomes true only when the interceptor's args report that no Wi-Fi input
        // view is needed.
        if (wifiInputInterceptor != null) {
            DevGuideArgsBean devGuideArgsBean = wifiInputInterceptor.getArgs();
            if (devGuideArgsBean != null) {
                needSetWifi = !devGuideArgsBean.isNeedWiFiInputView();
            }
        }
        if (currentProductBean != null) {
            // Retry goes to InstructionActivity for modules without Wi-Fi input, supported bind
            // types or a true needSetWifi; otherwise it goes to WiFiInfoActivity to enter Wi-Fi
            // details again.
            if (DevTypeChecker.isNoWiFiInputModule(currentProductBean.getModuleId()) || DeviceTypeUtil.isSupportedType(currentProductBean.getBindType()) || needSetWifi) {
                startActivityWithProduct(InstructionActivity.class,currentProductBean);
            } else {
                startActivityWithProduct(WiFiInfoActivity.class, currentProductBean);
            }
        }
        // The page closes in every case, so with a null product the user is just returned to the
        // previous screen.
        closeActivity();
    }

    /**
     * For productId 1024 the result is "?productId=1024&appId=" followed by AppConstant.APPID; a
     * null bean gives an empty string.
     */
    private String buildQueryParams(DevProductBean currentProductBean){
        StringBuffer buff = new StringBuffer();

        if(currentProductBean != null){
            buff.append("?")
                .append("productId=").append(currentProductBean.getProductId())
                .append("&")
                .append("appId=").append(AppConstant.APPID)
            ;
            return buff.toString();
        }
        return "";
    }

    private String buildPageUrl(String url,DevProductBean devProductBean){
        String finalUrl = "";
        if(url.startsWith("https")){
            finalUrl = url + buildQueryParams(devProductBean);
        }else if(url.startsWith("http")){
            finalUrl = url + buildQueryParams(devProductBean);
        }else{
            url = "http://" + url;
            finalUrl = url + buildQueryParams(devProductBean);
        }

        Logc.d("## WebHtmlUrl=" + finalUrl);
        return finalUrl;
    }

}
