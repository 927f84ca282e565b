/*
 * Passes the host activity's onActivityResult on to the two SDKs that return results through it.
 * Request codes 10103 and 10104 go to the Tencent SDK with a listener whose methods do nothing.
 * Any result, whatever its code, goes to ShareManager2's Sina ssoHandler when one is set.
 */
package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.calsalio.share.manager.ShareManager2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareProxy {
    private ShareManager2 shareManager;
    private Activity activity;

    public ShareProxy(Activity activity) {
        this.activity = activity;
        shareManager = ShareManager2.getInstance();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("CommonShareProxy","onActivityResult");
        // QQ分享与QQ空间分享的请求码
        if(requestCode == 10103 || requestCode == 10104){
            // The empty listener lets the Tencent SDK consume the result, but the outcome is not
            // reported anywhere from here.
            Tencent.onActivityResultData(requestCode,resultCode,data,new IUiListener(){
                @Override
                public void onComplete(Object response) {
                }
                @Override
                public void onError(UiError error) {
                }
                @Override
                public void onCancel() {
                }
            });
        }

        // Checked on every call, regardless of request code, so the handler also sees results
        // meant for QQ.
        if(shareManager.ssoHandler != null){
            Log.e("CommonShareProxy","sina回调："+"authorizeCallBack()");
            shareManager.ssoHandler.authorizeCallBack(requestCode,resultCode,data);
        }
    }
}
