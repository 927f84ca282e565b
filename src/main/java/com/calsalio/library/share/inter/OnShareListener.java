package com.calsalio.library.share.inter;

import com.calsalio.library.share.IShareManager;
import com.calsalio.library.share.util.SharePlatform;

/**
 * @描述 分享回调监听
 */

public interface OnShareListener {
    /**
     * 在开始分享之前
     * @param platform
     * @param shareManager
     */
    void onStartShare(SharePlatform platform,IShareManager shareManager);
    /**
     * 分享取消
     */
    void onShareCancel(SharePlatform platform, String msg);

    /**
     * 分享成功
     */
    void onShareSuccess(SharePlatform platform, String msg);

    /**
     * 分享失败
     */
    void onShareFialure(SharePlatform platform, String msg);
}
