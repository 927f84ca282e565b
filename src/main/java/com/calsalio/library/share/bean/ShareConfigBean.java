/*
 * Serializable set of five flags saying which sharing platforms to show. The constructor turns all
 * five on, so a caller hides platforms by calling the matching show methods with false. Each of
 * those returns this, so settings chain: for example, new
 * ShareConfigBean().showQQ(false).showWeibo(false) leaves three of the five shown.
 */
package com.calsalio.library.share.bean;

import java.io.Serializable;

/**
 * @描述 分享平台自定义显示设置Bean
 */

public class ShareConfigBean implements Serializable {
    private boolean isShowWeChat;
    private boolean isShowWeibo;
    private boolean isShowWechatMoments;
    private boolean isShowQQ;
    private boolean isShowQQZone;

    /**
     * All five flags default to true here, so a freshly built bean shows every platform until a
     * show method switches one off.
     */
    public ShareConfigBean(){
        isShowWeChat=true;
        isShowWeibo=true;
        isShowWechatMoments=true;
        isShowQQ=true;
        isShowQQZone=true;
    }
    public boolean isShowQQ() {
        return isShowQQ;
    }

    public boolean isShowQQZone() {
        return isShowQQZone;
    }

    public boolean isShowWeChat() {
        return isShowWeChat;
    }

    public boolean isShowWechatMoments() {
        return isShowWechatMoments;
    }

    public boolean isShowWeibo() {
        return isShowWeibo;
    }

    /**
     * Chained setters like this one change a single flag and return the same instance rather than
     * a copy.
     */
    public ShareConfigBean showQQ(boolean showQQ) {
        isShowQQ = showQQ;
        return this;
    }

    public ShareConfigBean showQQZone(boolean showQQZone) {
        isShowQQZone = showQQZone;
        return this;
    }

    public ShareConfigBean showWeChat(boolean showWeChat) {
        isShowWeChat = showWeChat;
        return this;
    }

    public ShareConfigBean showWechatMoments(boolean showWechatMoments) {
        isShowWechatMoments = showWechatMoments;
        return this;
    }

    public ShareConfigBean showWeibo(boolean showWeibo) {
        isShowWeibo = showWeibo;
        return this;
    }

    @Override
    public String toString() {
        return "ShareConfigBean{" +
                "isShowWeChat=" + isShowWeChat +
                ", isShowWeibo=" + isShowWeibo +
                ", isShowWechatMoments=" + isShowWechatMoments +
                ", isShowQQ=" + isShowQQ +
                ", isShowQQZone=" + isShowQQZone +
                '}';
    }
}
