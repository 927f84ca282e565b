/*
 * Receives the result Intent of a Weibo share: the Weibo API held by ShareManager2 parses it and
 * calls onResponse, which passes the response to ShareDialog and closes the activity.
 */
package com.calsalio.share.wb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.share.manager.ShareManager2;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response {

    private ShareManager2 shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareManager = ShareManager2.getInstance();
        shareManager.weiboApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("WBEntryActivity","onNewIntent");
        IWeiboShareAPI weiboApi = shareManager.weiboApi;
        // Covers an already running activity being handed a new result; it is skipped when the
        // manager has no Weibo API.
        if (weiboApi != null) {
            weiboApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        ShareDialog.handleWeiboResponse(baseResp);
        finish();
    }
}
