/*
 * Opens a web page on a screen built on WebViewActivity, taking a title, a url and a show flag as
 * intent extras, with sharing turned off. It creates its own presenter and model and assigns the
 * inherited view fields before the base setup runs. It closes on the back key instead of passing
 * the key on, and it only logs when a page finishes loading.
 */
package com.calsalio.sleep.dolphin.component.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.WebViewModel;
import com.calsalio.sleep.dolphin.biz.presenter.WebViewPresenter;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

public class PhoneBindRemindWebViewActivity extends WebViewActivity {

    public static void startSimple(Context context, String title, String url,boolean isShow) {
        Intent intent = new Intent(context, PhoneBindRemindWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isshow", isShow);
        context.startActivity(intent);
    }

    /**
     * Creates the presenter and model only when none exist, so a repeated call keeps the first
     * pair; the inherited view fields are then assigned before the base attachWidget runs.
     */
    @Override
    protected void attachWidget() {
        if (mPresenter == null) {
            mPresenter = new WebViewPresenter();
            mModel = new WebViewModel();
            mPresenter.setActivity(this);
            ((WebViewPresenter) mPresenter).setVM(this, mModel);
        }
        webViewContainer = (FrameLayout) findViewById(com.calsalio.sleep.dolphin.R.id.webview);
        errorView3 = (DolphinErrorView) findViewById(com.calsalio.sleep.dolphin.R.id.webview_errorview);
        progressBar = (ProgressBar) findViewById(com.calsalio.sleep.dolphin.R.id.activity_webview_progress);
        backviewLayout = (RelativeLayout) findViewById(com.calsalio.sleep.dolphin.R.id.backview_layout);
        backView = (ImageView) findViewById(com.calsalio.sleep.dolphin.R.id.back_view);
        titleView = (TextView) findViewById(com.calsalio.sleep.dolphin.R.id.webview_title);
        super.attachWidget();
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected boolean isNeedShare() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the screen and reports the key as handled; other keys go to the
        // base handler.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the base page-finished handling with a log line.
     */
    @Override
    public void onPageFinished(WebView webView, String s) {
        Logc.i("onPageFinished");
    }

}
