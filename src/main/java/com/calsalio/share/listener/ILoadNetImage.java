package com.calsalio.share.listener;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.BaseMediaObject;

/**
 * Result of loading a share thumbnail; baseMediaObject is the Weibo object it is for, if any.
 */
public interface ILoadNetImage {

    void loadImageSuccess(Bitmap bitmap, BaseMediaObject baseMediaObject);

    void loadImageFailure();
}
