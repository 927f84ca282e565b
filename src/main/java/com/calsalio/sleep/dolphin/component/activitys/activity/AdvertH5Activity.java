/*
 * Shows an advert's web page with sharing turned on and reports one click for that advert to the
 * server. createIntent packs the title, optional description, URL, cover image, share flags and
 * the advert's operation id into the launching Intent. attachWidget sets up the presenter and
 * model if there are none, binds the views and then defers to the superclass. After that it reads
 * the operation id from the Intent and sends the click report. The id must be read before
 * recordClick runs, because the request sends whatever operationId holds at that moment.
 */
package com.calsalio.sleep.dolphin.component.activitys.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.WebViewApi;
import com.calsalio.sleep.dolphin.biz.presenter.WebViewPresenter;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;

import rx.Subscription;

public class AdvertH5Activity extends WebViewActivity {
    private int operationId;
    private Subscription clickSubscription;

    private static final String TAG = "AdvertH5Activity";
    public static final String OPERATION_ID_KEY = "operationId";

    /**
     * The description extra is added only when the text is non-empty, so for null or "" the Intent
     * carries no "description" key at all. Every share flag is set to true.
     */
    public static Intent createIntent(Context context, String title, String descStr, String url, String imgUrl, int withId) {
        Intent intent = new Intent(context, AdvertH5Activity.class);
        intent.putExtra("title", title);
        if (!TextUtils.isEmpty(descStr)) {
            intent.putExtra("description", descStr);
        }

        intent.putExtra("url", url);
        intent.putExtra("coverUrl", imgUrl);
        intent.putExtra("isshow", true);
        intent.putExtra("isShowWeibo", true);
        intent.putExtra("isShowQQ", true);
        intent.putExtra("isShowQQZone", true);
        intent.putExtra(OPERATION_ID_KEY, withId);

        return intent;
    }

    @Override
    protected void attachWidget() {
        // The presenter and model are created only when no presenter exists yet, so a repeated
        // attach keeps the pair it already has.
        if (mPresenter == null) {
            mPresenter = new WebViewPresenter();
            mModel = new WebViewApi();
            mPresenter.setActivity(this);
            ((WebViewPresenter) mPresenter).setVM(this, mModel);
        }

        webViewContainer = (FrameLayout) findViewById(R.id.webview);
        errorView3 = (DolphinErrorView) findViewById(R.id.webview_errorview);
        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);
        backviewLayout = (RelativeLayout) findViewById(R.id.backview_layout);
        backView = (ImageView) findViewById(R.id.back_view);
        titleView = (TextView) findViewById(R.id.webview_title);
        super.attachWidget();
        // If the Intent has no operation id, this defaults to 0, and 0 is then what the click
        // report sends.
        operationId = getIntent().getIntExtra(OPERATION_ID_KEY, 0);
        recordClick();
    }

    /**
     * 是否展示分享按钮
     */
    @Override
    protected boolean isNeedShare() {
        // Always true, so every advert page offers sharing.
        return true;
    }

    private void recordClick() {
        // A signed HTTPS GET that carries the access token and a timestamp. Both success and
        // failure are only logged, so a failed report never changes what the page shows. The
        // returned Subscription is kept in clickSubscription.
        clickSubscription = BaseApi.getInstance().get("/app/it/chairdressing/operation/clickByAppId", new HetParamsMerge()
                .accessToken(true)
                .setPath("/app/it/chairdressing/operation/clickByAppId")
                .isHttps(true)
                .timeStamp(true)
                .sign(true)
                .add("operationId", operationId + "")
                .add("appId", "YOUR_APP_ID")
                .getParams(), String.class)
                .subscribe(new BaseSubscriber<String>(mContext) {

                    @Override
                    public void success(String data) {
                        Logc.log(TAG, "operationClick success");
                    }

                    @Override
                    public void failure(Throwable e) {
                        Logc.log(TAG, "operationClick failure");
                    }
                });
    }
}
