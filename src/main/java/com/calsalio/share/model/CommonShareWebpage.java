package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 网页分享
 */
public class CommonShareWebpage extends CommonShareBaseBean {

    private String webpageUrl;

    public CommonShareWebpage(CommonSharePlatform pt) {
        super(pt);
    }

    public CommonShareWebpage() {
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
