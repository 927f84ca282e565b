package com.calsalio.share.model;

/**
 * The app ids and keys of the share and third-party login platforms (WeChat, QQ, Weibo), set
 * once by ShareManager2.Builder and read by the login and share code.
 */
public class ShareConfig {
    private static ShareConfig instance;

    private String wxAppId;
    private String wxAppSecret;
    private String qqAppId;
    private String qqAppKey;
    private String weiboAppKey;
    private String weiboRedirectUrl;
    private String weiboScope;

    private ShareConfig() {
    }

    public static ShareConfig getInstance() {
        if (instance == null) {
            synchronized (ShareConfig.class) {
                if (instance == null) {
                    instance = new ShareConfig();
                }
            }
        }
        return instance;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    /**
     * The WeChat app id.
     */
    public String getWeixinAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppKey() {
        return qqAppKey;
    }

    public void setQqAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public void setWeiboAppKey(String weiboAppKey) {
        this.weiboAppKey = weiboAppKey;
    }

    /**
     * The Weibo app key.
     */
    public String getAppKey() {
        return weiboAppKey;
    }

    /**
     * The Weibo app key.
     */
    public String getSinaAppKey() {
        return weiboAppKey;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public void setWeiboRedirectUrl(String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
    }

    /**
     * The Weibo redirect url.
     */
    public String getRedirectUrl() {
        return weiboRedirectUrl;
    }

    /**
     * The Weibo redirect url.
     */
    public String getSinaRedirectUrl() {
        return weiboRedirectUrl;
    }

    public String getWeiboScope() {
        return weiboScope;
    }

    public void setWeiboScope(String weiboScope) {
        this.weiboScope = weiboScope;
    }
}
