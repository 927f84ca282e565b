/*
 * Adapts the untyped IShareManager calls to the ShareManager2 singleton. Each generic argument is
 * cast to the model type that the matching ShareManager2 method takes, then passed straight on.
 * The only state is the manager reference, which is taken once when the object is built.
 */
package com.calsalio.share;

import com.calsalio.library.share.IShareManager;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * @desc 分享组件调用分享实现，对外暴露
 */

public class ShareDispatcher implements IShareManager {

    private ShareManager2 shareManager;

    public ShareDispatcher() {
        shareManager = ShareManager2.getInstance();
    }

    @Override
    public <T> void shareMusic(T shareMusic) {
        shareManager.shareMusic((CommonShareMusic) shareMusic);
    }

    @Override
    public <T> void sharePicOnly(T shareBaseBean) {
        shareManager.sharePicture((CommonShareBaseBean) shareBaseBean);
    }

    @Override
    public <T> void sharePicText(T shareBean) {
        // Picture-with-text shares take a CommonShareWebpage and go through shareWebpage, while
        // shareWebpage below goes through dispatchWebpage instead.
        shareManager.shareWebpage((CommonShareWebpage) shareBean);
    }

    @Override
    public <T> void shareTextOnly(T shareBean) {
        shareManager.shareText((CommonShareTextOnly) shareBean);
    }

    @Override
    public <T> void shareVideo(T shareBean) {
        shareManager.shareVideo((CommonShareVideo) shareBean);
    }

    @Override
    public <T> void shareWebpage(T shareBean) {
        shareManager.dispatchWebpage((CommonShareWebpage) shareBean);
    }

    public <T> void shareMiniProgram(T shareBean) {
        shareManager.shareWXMini((CommonShareWXMini) shareBean);
    }
}
