/*
 * Builds the screen layout for the H5 page: a full-screen web view with a custom title bar drawn
 * over its top. On API 19 and later the status bar is made translucent and the title is padded
 * down by its height. Subclasses fill in the title through initCustomTitleConfig. This class also
 * records the start time for load timing, sends the back key into web history and frees the web
 * view on destroy.
 */
package com.calsalio.h5.sdk.base;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.calsalio.log.Logc;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

public abstract class H5CommonBaseUiActivity extends HetBaseActivity {
    public HetH5CustomTitle mCustomTitle;
    protected WebView mWebView;

    /**
     * Reset in onCreate, so printDownTime measures from creation to the moment it is called.
     */
    protected long start = System.currentTimeMillis();

    private int titleHeight = 0;// 标题栏高度
    private int topPpadding;
    private RelativeLayout relativeLayout;

    /**
     * 处理标题
     */
    private void handleTitleBar() {
        // The title is 50dp in pixels. For example, at density 3 with a 72px status bar it is 150
        // + 72 = 222px, and the top 72px are padding.
        titleHeight = (int) (50 * getResources().getDisplayMetrics().density);
        topPpadding = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            topPpadding = ScreenUtils.getStatusBarHeight(this);
            titleHeight += topPpadding;
        }

        relativeLayout = new RelativeLayout(this);
        // Built with the application context rather than the activity.
        mWebView = new WebView(getApplicationContext());
        if (mWebView.getSettings() != null) {
            String userAgent = mWebView.getSettings().getUserAgentString();
            // The check is case-sensitive; when "android" is missing, ";android" and the OS
            // release are appended once.
            if (!userAgent.contains("android")) {
                userAgent += ";android " + Build.VERSION.RELEASE;
                mWebView.getSettings().setUserAgentString(userAgent);
            }
        }

        mWebView.setFocusable(true);
        RelativeLayout.LayoutParams mzLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        relativeLayout.addView(mWebView, mzLayoutParams);
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }

        mCustomTitle = new HetH5CustomTitle(this);
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mCustomTitle.setLayoutParams(paramsTitle);
        mCustomTitle.setClipToPadding(true);

        if (Build.VERSION.SDK_INT >= 19) {
            mCustomTitle.setPadding(0, topPpadding, 0, 0);
        } else {
            mCustomTitle.setPadding(0, 0, 0, 0);
        }


        // The title is added after the web view, so the RelativeLayout draws it over the top of
        // the full-size page.
        relativeLayout.addView(mCustomTitle);
        setContentView(relativeLayout);

        // Called last so the subclass can rely on mCustomTitle being laid out and attached.
        initCustomTitleConfig();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the translucent flag have to be set before any content view
        // exists, which handleTitleBar creates.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        start = System.currentTimeMillis();
        handleTitleBar();
        mContext = this;
        ScreenUtils.setScreenOrientation(this, 1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
        }
        if (mWebView != null) {
            // The view is destroyed and then nulled, so later null checks in this class and in
            // subclasses skip it after teardown.
            mWebView.removeJavascriptInterface("bindJavaScript");
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates the web history while there is any; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void printDownTime() {
        Logc.logTiming("===加载JS耗时:" + (System.currentTimeMillis() - start) + "毫秒");
    }

    protected abstract void initCustomTitleConfig();
}
