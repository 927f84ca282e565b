/*
 * Shows a payment web page for an order described by a PrePayOrderReqBean taken from the launch
 * intent. onCreate checks that the bean and all eight of its fields are present. It then asks
 * PrePayOrderApi to create a pre-pay order, and only on a successful response stores the returned
 * data and loads the page into the inherited mWebView. A missing field or a failed request shows a
 * toast and closes the screen instead.
 */
package com.calsalio.h5.sdk.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class H5PayActivity extends H5CommonBaseControlActivity {

    /**
     * Read in onCreate; it is null when the extra is absent, which ends the activity before any
     * request is made.
     */
    private PrePayOrderReqBean prePayOrderReq;
    /**
     * Set only by the success callback, just before loadPayPage appends it to the page address as
     * the orderId value.
     */
    private String prePayData;

    /**
     * Stores the bean under the same "prePayOrderReqBean" key that onCreate reads back; the bean
     * travels as a Serializable extra.
     */
    public static void launch(Context act, PrePayOrderReqBean preparePayInfo) {
        Intent intent = new Intent(act, H5PayActivity.class);
        intent.putExtra("prePayOrderReqBean", preparePayInfo);
        act.startActivity(intent);
    }


    @Override
    protected void initCustomTitleConfig() {
        mCustomTitle.setVisibility(View.GONE);
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prePayOrderReq = (PrePayOrderReqBean) getIntent().getSerializableExtra("prePayOrderReqBean");
        if (prePayOrderReq == null) {
            ToastUtil.showShortToast(H5PayActivity.this, getString(R.string.common_order_req_error));
            finish();
            return;
        }

        String accountId = prePayOrderReq.getAccountId();
        String appId = prePayOrderReq.getAppId();
        String appUrlScheme = prePayOrderReq.getAppUrlScheme();
        String body = prePayOrderReq.getBody();
        String failSence = prePayOrderReq.getFailSence();
        String outOrderId = prePayOrderReq.getOutOrderId();
        String successSence = prePayOrderReq.getSuccessSence();
        String totalFee = prePayOrderReq.getTotalFee();


        // Every value goes into the signed text as its name, "=" and the value, so a null would be
        // hashed as the word null; rejecting it here stops an incomplete order before any request.
        if (accountId == null || appId == null || appUrlScheme == null || body == null || failSence == null || outOrderId == null || successSence == null || totalFee == null) {
            ToastUtil.showShortToast(H5PayActivity.this, getString(R.string.common_order_req_error));
            finish();
            return;
        }

        // No request is made until this subscribe call. Success stores the response data and loads
        // the page, while any error shows a toast, closes the screen and logs the throwable.
        PrePayOrderApi.getInstance()
                .prePayOrder(accountId, appId, appUrlScheme, body, failSence, outOrderId, successSence,
                        totalFee)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        prePayData = stringApiResult.getData();
                        loadPayPage();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showShortToast(H5PayActivity.this, getString(R.string.common_order_id_fail));
                        finish();
                        Logc.d("throwable=" + throwable);
                    }
                });

    }

    @Override
    protected void initControlData() {
    }

    private void loadPayPage() {
        // The id follows the "#" of the address, so it sits in the fragment that the page's script
        // reads rather than in the part sent to the server.
        String url = "https://pay.example/payment/page/#/?orderId=" + prePayData;
        Logc.d("WebView load url=" + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void send(String msg, IMethodCallBack callBack) {
    }


}
