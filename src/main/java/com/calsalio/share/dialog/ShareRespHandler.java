package com.calsalio.share.dialog;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Entry for the WeChat share result (from WXEntryActivity); told to the share dialog's listener.
 */
public class ShareRespHandler {

    public static void onWeixinResp(BaseResp resp) {
        ShareDialog.handleWeixinResponse(resp);
    }
}
