/*
 * Shows a help page explaining Wi-Fi setup in a WebView. initView sets the title and configures
 * the WebView, then asks ApiService for a parameter holding a base address. A result with code 0
 * and a non-empty value gets a fixed help path appended and an http scheme added if missing, and
 * is then loaded. A failed request only shows a network tip, and pages with certificate errors are
 * not loaded.
 */
package com.calsalio.bind.ui.ui;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.api.ApiService;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.log.Logc;

/**
 * wifi配置说明
 */
public class DeviceReadmeActivity extends BaseBindActivity {
    private WebView webView;
    private WebSettings webSettings;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_readme;
    }

    @Override
    public void initView() {

        super.initView();

        setTopTitle(getResources().getString(R.string.bind_readme));

        initWebView();

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_readme);
        webView.setWebChromeClient(new ReadmeChromeClient());
        webView.setWebViewClient(new ReadmeWebViewClient());
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // Unlike the Wi-Fi input screen, zoom and the built-in zoom controls are on here, so the
        // help text can be enlarged.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //得到readme的地址
        ApiService.getInstance().getReadmeParam().subscribe(this::handleReadmeResult, this::handleReadmeError);

    }

    /**
     * A null result, a nonzero code or an empty value leaves the page blank without any tip; only
     * a failed request reaches handleReadmeError.
     */
    private void handleReadmeResult(ApiResult<ParamValueBean> stringApiResult){
        if(stringApiResult != null && stringApiResult.getCode() == 0){
            ParamValueBean pv = stringApiResult.getData();
            if(pv != null && !TextUtils.isEmpty(pv.getValue())){
                // The parameter value is used as a base address, and the fixed help page path is
                // appended to it.
                String readmeUrl =  pv.getValue() +"/manages/mobile/bindDevice/bindHelp.html";
                String url = normalizeUrl(readmeUrl);
                webView.loadUrl(url);
            }
        }
    }
    private void handleReadmeError(Throwable throwable){
        tips("网络不给力，请检查网络设置");
    }

    /**
     * 地址规范化
     */
    private String normalizeUrl(String url) {

        if (!url.startsWith("http")) {
            url = "http://"+url;
        }
        Logc.d("## readme="+url);
        return url;
    }

    private class ReadmeChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }

    private class ReadmeWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding, so the help page stays
            // blank in that case.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
