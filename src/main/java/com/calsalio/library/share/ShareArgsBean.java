/*
 * Serializable holder for the app credentials of three sharing platforms, filled through chained
 * setters. Each of weixin, sinaWeibo and QQ assigns one platform's id or key and its secret, plus
 * a redirect URL for sinaWeibo. Each returns this, so the calls can chain in any order, and fields
 * that are never set stay null.
 */
package com.calsalio.library.share;

import java.io.Serializable;

/**
 * @描述 传递配置参数的Bean
 */

public class ShareArgsBean implements Serializable {
    private String wXAppId;//微信的appid
    private String wXAppSecret;//微信的AppSecret
    private String sinaAppKey;//新浪的AppKey
    private String sinaAppSecret;//新浪的AppSecret
    private String sinaRedirectUrl;//新浪的RedirectUrl
    private String qqAppId;//QQ的AppId
    private String qqAppSecret;//QQ的AppSecret

    /**
     * Returns this, so it can be chained with weixin and sinaWeibo on the same instance; calling
     * it again overwrites both values.
     */
    public ShareArgsBean QQ(String qqAppId, String qqAppSecret) {
        this.qqAppId = qqAppId;
        this.qqAppSecret = qqAppSecret;
        return this;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqAppSecret() {
        return qqAppSecret;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return sinaRedirectUrl;
    }

    public String getwXAppId() {
        return wXAppId;
    }

    public String getwXAppSecret() {
        return wXAppSecret;
    }

    /**
     * Sets all three values together, so one of them cannot be changed without passing the other
     * two again.
     */
    public ShareArgsBean sinaWeibo(String sinaAppKey, String sinaAppSecret, String sinaRedirectUrl) {
        this.sinaAppKey = sinaAppKey;
        this.sinaAppSecret = sinaAppSecret;
        this.sinaRedirectUrl = sinaRedirectUrl;
        return this;
    }

    @Override
    public String toString() {
        return "ShareArgsBean{" +
                "wXAppId='" + wXAppId + '\'' +
                ", wXAppSecret='" + wXAppSecret + '\'' +
                ", sinaAppKey='" + sinaAppKey + '\'' +
                ", sinaAppSecret='" + sinaAppSecret + '\'' +
                ", sinaRedirectUrl='" + sinaRedirectUrl + '\'' +
                ", qqAppId='" + qqAppId + '\'' +
                ", qqAppSecret='" + qqAppSecret + '\'' +
                '}';
    }

    public ShareArgsBean weixin(String wXAppId, String wXAppSecret) {
        this.wXAppId = wXAppId;
        this.wXAppSecret = wXAppSecret;
        return this;
    }

}
