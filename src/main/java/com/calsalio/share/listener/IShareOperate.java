package com.calsalio.share.listener;

import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * Carries out a share; object is the platform handle (IWXAPI, Tencent or IWeiboShareAPI).
 */
public interface IShareOperate {

    void sharePic(CommonShareBaseBean shareBaseBean, Object object);

    void shareText(CommonShareTextOnly shareTextOnly, Object object);

    void shareMusic(CommonShareMusic shareMusic, Object object);

    void shareVideo(CommonShareVideo shareVideo, Object object);

    void shareWXMini(CommonShareWXMini shareWXMini, Object object);

    void shareWebPage(CommonShareWebpage shareWebpage, Object object);
}
