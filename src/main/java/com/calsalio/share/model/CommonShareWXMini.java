package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 微信小程序分享：webpageUrl 为低版本微信打开的网页，userName 为小程序原始 id，path 为页面路径；
 * 缩略图 bm 不得超过 128KB
 */
public class CommonShareWXMini extends CommonShareBaseBean {

    private String webpageUrl;
    private String userName;
    private String path;

    public CommonShareWXMini(CommonSharePlatform pt) {
        super(pt);
    }

    public CommonShareWXMini() {
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
