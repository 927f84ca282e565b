package com.zalrivia.library.basecore.callback;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * Outcome of a share on a platform.
 */
public interface ShareCallback {

    void onShareSuccess(CommonSharePlatform platform, String msg);

    void onShareFialure(CommonSharePlatform platform, String msg);

    void onShareCancel(CommonSharePlatform platform, String msg);
}
