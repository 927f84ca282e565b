/*
 * Mutable Serializable holder for WeChat settings: separate share switches for chats and Moments,
 * a login switch, and string order IDs. ShareConfigLoader gives it Moments order "0", WeChat order
 * "1" and login order "0", then overrides them from the WeChat and WechatMoments tags. Moments has
 * no login fields of its own.
 */
package com.calsalio.share.model.config;

import java.io.Serializable;

public class WXShareModel implements Serializable {

    private int _Id;
    // 微信分享顺序ID
    private String wxOrderId;
    // 微信朋友圈分享顺序ID
    private String momentsOrderId;
    // 微信是否分享
    private boolean doShare;
    // 微信朋友圈 是否分享
    private boolean doMomentsShare;
    /**
     * Only the WeChat tag sets this; the WechatMoments tag leaves it unchanged.
     */
    private boolean doLogin;
    /**
     * Position of WeChat in the login list; "0" when the attribute is missing or empty.
     */
    private String wxLoginId;

    public String getWxLoginId() {
        return wxLoginId;
    }

    public void setWxLoginId(String wxLoginId) {
        this.wxLoginId = wxLoginId;
    }

    public boolean isDoLogin() {
        return doLogin;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public String getWxOrderId() {
        return wxOrderId;
    }

    public void setWxOrderId(String wxOrderId) {
        this.wxOrderId = wxOrderId;
    }

    public String getMomentsOrderId() {
        return momentsOrderId;
    }

    public void setMomentsOrderId(String momentsOrderId) {
        this.momentsOrderId = momentsOrderId;
    }

    public int get_Id() {
        return _Id;
    }

    public void set_Id(int _Id) {
        this._Id = _Id;
    }

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public boolean isDoMomentsShare() {
        return doMomentsShare;
    }

    public void setDoMomentsShare(boolean doMomentsShare) {
        this.doMomentsShare = doMomentsShare;
    }

    @Override
    public String toString() {
        return "WXShareModel{" + "_Id=" + _Id + ", wxOrderId='" + wxOrderId + '\'' + ", momentsOrderId='" + momentsOrderId + '\'' + ", doShare=" + doShare + ", doMomentsShare=" + doMomentsShare + '}';
    }
}
