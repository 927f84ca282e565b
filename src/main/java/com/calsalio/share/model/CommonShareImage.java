package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 图片分享：图片取自 bitmap（setBm）或图片地址（setImgUrl）
 */
public class CommonShareImage extends CommonShareBaseBean {

    public CommonShareImage(CommonSharePlatform pt) {
        super(pt);
    }

    public CommonShareImage() {
    }
}
