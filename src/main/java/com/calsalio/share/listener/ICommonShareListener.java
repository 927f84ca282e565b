package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享过程回调
 */
public interface ICommonShareListener {

    void onStartShare(CommonSharePlatform sharePlatform);

    void onShareSuccess(CommonSharePlatform sharePlatform, String msg);

    void onShareFialure(CommonSharePlatform sharePlatform, String msg);

    void onShareCancel(CommonSharePlatform sharePlatform, String msg);
}
