/*
 * Adapts the abstract download listener to the public callback. A successful download result is
 * wrapped in an HFiveSDK built with the listener's context and passed to onHFiveDownListener.
 * Failures are forwarded as an error code and message.
 */
package com.calsalio.h5.sdk.callback;

import android.content.Context;

import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.library.hfive.IHFiveSDK;
import com.calsalio.library.hfive.callback.OnHFiveDownListener;

public class OnH5PlugListener extends OnPlugDownloadListener {


    public OnH5PlugListener(Context context) {
        super(context);
    }

    public OnH5PlugListener(OnHFiveDownListener onHFiveDownListener) {
        super(onHFiveDownListener);
    }

    @Override
    protected void onFailed(int errorCode, String errorMsg) {
        // With no external listener set, both outcomes are silently dropped.
        if (onHFiveDownListener != null){
            onHFiveDownListener.onError(errorCode,errorMsg);
        }
    }

    @Override
    protected void onSucess(H5DownBean h5DownBean) {
        onSucess(new HFiveSDK(context,h5DownBean));
    }

    protected void onSucess(IHFiveSDK ihFiveSDK) {
        if (onHFiveDownListener != null){
            onHFiveDownListener.onSuccess(ihFiveSDK);
        }
    }
}
