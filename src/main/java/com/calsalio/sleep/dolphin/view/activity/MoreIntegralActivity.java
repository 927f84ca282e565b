/*
 * Shows the points menu with back, a points-explanation web page and points exchange. All clicks
 * go to onClick, which checks the network before opening the web page and checks login state
 * before opening the exchange screen.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrivia.library.basecore.lib.router.Router;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.CmsHostProvider;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.sleep.dolphin.R;

/**
 * Module:睡眠积分
 */
public class MoreIntegralActivity extends DolphinBaseActivity {
    /**
     * Built in attachWidget from the CMS host, so onClick relies on attachWidget having run first.
     */
    private String integralUrl;


    /**
     * Starts the screen with no extras, since it needs no parameters.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MoreIntegralActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_integral;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void attachWidget() {
        addStatusBarView(R.id.activity_more_integral);
        //积分说明页地址
        integralUrl = CmsHostProvider.getCmsHost() + "/manages/mobile/zalriVia/integrator/gainIntegral.html?appId=YOUR_APP_ID";
        findViewById(R.id.iv_back).setOnClickListener(this);//返回
        findViewById(R.id.rl_integral_gain).setOnClickListener(this);//获取积分方法
        findViewById(R.id.rl_integral_exchange).setOnClickListener(this);//积分兑换

    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.rl_integral_gain://获取积分方法
                // Without a network the web page is not opened, and a short toast is shown
                // instead.
                if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
                    WebViewActivity.startSimple(this, getString(R.string.integral_gain_method), integralUrl, false);
                } else {
                    ToastHelper.showShortMessage(getBaseContext(), getString(R.string.network_unavailable));
                }
                break;

            case R.id.rl_integral_exchange://积分兑换
                // A logged-out user is sent to the Router action "IntegralExchangeActivity"
                // instead. The return keeps the exchange screen from also being started directly.
                if(!LoginModelImpl.isLogin()){
                    Router.getInstance((Activity)mContext).addAction("IntegralExchangeActivity").navigate();
                    return;
                }

                IntegralExchangeActivity.start(this);
                break;
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
    }


}
