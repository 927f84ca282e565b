/*
 * Receives the results that the WeChat Open SDK delivers to this activity. onCreate builds an
 * IWXAPI with the app id from ShareConfig, registers it, and hands the launching intent to
 * handleIntent, which calls back onReq or onResp on this instance. Authorization responses go to
 * ThirdLoginManager. Every other response goes to the static callback if one is set, or else to
 * ShareRespHandler, and the activity then finishes. The callback is static, so all instances share
 * it and it stays set until it is replaced.
 */
package com.calsalio.sleep.dolphin.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.share.dialog.ShareRespHandler;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.thirdlogin.ThirdLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private ShareConfig shareConfig;
    /**
     * Static, so it outlives any single activity instance and is read by whichever instance
     * receives the response.
     */
    private static WeixinCallback weixinCallback;

    public static void setWeixinCallback(WeixinCallback weixinCallback) {
        WXEntryActivity.weixinCallback = weixinCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareConfig = ShareConfig.getInstance();
        wxApi = WXAPIFactory.createWXAPI(this, shareConfig.getWeixinAppId(), true);
        wxApi.registerApp(shareConfig.getWeixinAppId());
        // Passes the SDK payload carried by the launching intent to onReq or onResp on this
        // activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wxApi is only assigned in onCreate, so the check covers an activity whose onCreate did
        // not get that far.
        if (wxApi != null) {
            wxApi.detach();
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            ThirdLoginManager.getInstance().onWeixinAuthResp(this, (SendAuth.Resp) baseResp);
            // Auth responses return here and skip the finish() call below.
            return;
        }
        int result = baseResp.errCode;
        // Only one receiver gets a non-auth response, and a registered callback takes priority
        // over ShareRespHandler.
        if (null != weixinCallback) {
            weixinCallback.weixin(baseResp);
        } else {
            ShareRespHandler.onWeixinResp(baseResp);
        }
        finish();
    }

    public interface WeixinCallback {
        void weixin(BaseResp response);
    }
}
