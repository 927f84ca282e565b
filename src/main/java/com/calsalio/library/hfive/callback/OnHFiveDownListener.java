package com.calsalio.library.hfive.callback;

import android.content.Context;

import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.IHFiveSDK;

/**
 * Result of loading an H5 plugin, with the context and the download listener it was asked with.
 */
public interface OnHFiveDownListener<T> {

    void onSuccess(IHFiveSDK<T> sdk);

    void onError(int code, String msg);

    Context getContext();

    IH5DownListener getListener();
}
