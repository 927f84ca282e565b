/*
 * Shows the user agreement in a WebView that LoginWebViewManager supplies, inside the layout's
 * container. loadPage picks the URL: a stored agreement URL if there is one, otherwise a bundled
 * or language-specific page with the app and company names passed as Base64 query parameters. Page
 * titles reported by the manager become the top-bar title. Back navigates the web history before
 * closing, and closing always returns RESULT_OK.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.manager.LoginWebViewManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.language.LanguageManager;

import java.util.Locale;

public class UserWebViewActivity extends GeneralBaseActivity {
    private ProgressBar progressBar;
    private WebView webView;
    private FrameLayout webContainer;
    private String pageTitle;

    /**
     * Uses the container and progress bar that initView finds, so it depends on initView having
     * run first.
     */
    public void loadPage(){
        LoginWebViewManager loginWebViewManager = new LoginWebViewManager();
        webView =loginWebViewManager.getWebView(context,progressBar);
        if(webView != null){
            webContainer.addView(webView);
        }
        UrlInterceptClient loginWebViewClient =  new UrlInterceptClient(this);
        webView.requestFocus();
        webView.setWebViewClient(loginWebViewClient);
        // An empty page title is replaced by a fixed default, so the bar is never left blank.
        loginWebViewManager.setTitleListener(new LoginWebViewManager.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(title)){
                    pageTitle ="Acme Home";
                }else {
                    pageTitle =title;
                }
                setTopTitle(pageTitle);
            }
        });
        if(!TextUtils.isEmpty(SharePreferencesUtil.getString(context, "USER_AGREEMENT_TITLE"))) {
            setTopTitle(pageTitle);
        }
        // A non-empty stored agreement URL is used as is; the built URL below applies only when
        // none is stored.
        String url = SharePreferencesUtil.getString(context, "USER_AGREEMENT_URL");
        if (TextUtils.isEmpty(url)) {
            String language = Locale.getDefault().getLanguage();
            String agreementUrl = "file:///android_asset/HETAgreement.html?";
            // if the system counrty is english ,use english version html agreement
            if (language.equals("en")) {
                agreementUrl = "file:///android_asset/HETAgreement_en.html?";
            }
            // A URL from LanguageManager for the language replaces either bundled asset page.
            String url_lang = LanguageManager.getInstance().getAgreementUrl(language);
            if (!TextUtils.isEmpty(url_lang)) {
                agreementUrl = url_lang;
            }
            String companyStr = SharePreferencesUtil.getString(context, "USER_AGREEMENT_COMPANY");
            if (TextUtils.isEmpty(companyStr)) {
                companyStr = getString(R.string.het_common_company);
            }
            String appNameStr = SharePreferencesUtil.getString(context, "USER_AGREEMENT_NAME");
            if (TextUtils.isEmpty(appNameStr)) {
                appNameStr = getString(R.string.app_name);
            }
            appNameStr = Base64.encodeToString(appNameStr.getBytes(), Base64.DEFAULT);
            companyStr = Base64.encodeToString(companyStr.getBytes(), Base64.DEFAULT);
            // E.g. with language "en" and no LanguageManager URL, the result is the English asset
            // page followed by "titleurl=" and the Base64 app name, then "&cmpnameUrl=" and the
            // Base64 company name.
            String params = "titleurl=" + appNameStr + "&cmpnameUrl=" + companyStr;
            url = agreementUrl + params;
        }

        loginWebViewManager.loadUrl(url);

    }

    public static void start(Context context){
        Intent intent = new Intent(context,UserWebViewActivity.class);
        context.startActivity(intent);
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initParams() {
        super.initParams();

        loadPage();
    }

    @Override
    public void initView() {
        super.initView();
        resetTopBar();
        webContainer = findViewById(R.id.webview);
        progressBar = findViewById(R.id.webview_progress);

    }

    /**
     * Steps back through the page history first; only with no history left does the activity
     * close.
     */
    @Override
    public void onBackPressed() {
        if( webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
            finish();
        }

    }

    @Override
    public void finish() {
        // Every way of closing reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Routes every in-page navigation through rewriteUrl and loads the result in the same WebView;
     * returning true tells the WebView not to load the original URL itself.
     */
    public class UrlInterceptClient extends  LoginWebViewManager.LoginWebViewClient{

        private Context context;
        public UrlInterceptClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(rewriteUrl(url));
            return true;
        }

        /**
         * Returns the URL unchanged, so links load as they are; overriding it changes every
         * intercepted navigation.
         */
        public String rewriteUrl(String oldUrl) {
            return oldUrl;
        }
    }

}
