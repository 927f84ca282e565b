/*
 * Shows the privacy policy as a web page inside this screen. launch() passes a company value and a
 * title value as extras. initParams() sets up the top bar and the WebView settings. It then
 * Base64-encodes both values, falling back to string resources when they are missing, and loads
 * the remote policy page with them as query parameters.
 */
package com.calsalio.hetloginuisdk.ui.activity.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;

/**
 * h5 隐私协议页面
 */

public class HetH5PrivacyActivity extends GeneralBaseActivity {


    /**
     * Either argument may be null or empty, because initParams() replaces such values with the
     * str_cmp_name and app_name resources.
     */
    public static void launch(Context context,String cmpnameUrl, String titleurl ) {
        Intent starter = new Intent(context, HetH5PrivacyActivity.class);
        starter.putExtra("cmpnameUrl", cmpnameUrl);
        starter.putExtra("titleurl", titleurl);
        context.startActivity(starter);
    }

    @Override
    public void initParams() {

        topBar.setTitle(getString(R.string.str_cbeauty_privacy_policy_title));
        topBar.applyDefaultStyle();
        applyTopBarStyle();
        topBar.getLeftImage().setImageResource(R.drawable.icon_arrow_back);

        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Images load automatically only from API 19 (KitKat) up. Older versions get false here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4
            // 以及以上的版本自动加载图片
            settings.setLoadsImagesAutomatically(true);
        } else {
            // 4.4 以下的版本不自动加载图片
            settings.setLoadsImagesAutomatically(false);
        }
        // setMixedContentMode exists only from API 21, so the check keeps older devices from
        // calling a missing method. NEVER_ALLOW blocks http resources inside the https page.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setSaveFormData(true);
        settings.setBlockNetworkImage(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//可以被打开
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // The cache mode is picked once, when the page opens. Offline, LOAD_CACHE_ELSE_NETWORK
        // serves any cached copy of the page, even an expired one. Online, LOAD_DEFAULT follows
        // the normal HTTP cache rules.
        if (NetworkUtil.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The app cache limit below is 8 * 1024 * 1024 = 8,388,608 bytes.
        settings.setAppCacheEnabled(true);
        // 缓存的最大值
        settings.setAppCacheMaxSize(8 * 1024 * 1024);

        webView.setVerticalScrollBarEnabled(false); //取消竖向滚动条
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false); //取消水平滚动条
        webView.setHorizontalScrollbarOverlay(false);

        String cmpnameUrl = getIntent().getStringExtra("cmpnameUrl");
        // A null or empty extra falls back to the resource string. The chosen text is then turned
        // into bytes with the platform default charset before Base64 encoding.
        cmpnameUrl = TextUtils.isEmpty(cmpnameUrl)?getString(R.string.str_cmp_name):cmpnameUrl;
        String cmpnameStr =  Base64.encode(cmpnameUrl.getBytes());

        String titleurl = getIntent().getStringExtra("titleurl");
        titleurl = TextUtils.isEmpty(titleurl)?getString(R.string.app_name):titleurl;
        String titleStr =  Base64.encode(titleurl.getBytes());

        // Both encoded values are appended as the cmpnameUrl and titleurl query parameters of the
        // fixed policy URL.
        String url = "https://www.vendor.example/app/privacypolicy.html?"+"cmpnameUrl="+cmpnameStr+"&titleurl="+titleStr;
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_privacy_layout;
    }


}
