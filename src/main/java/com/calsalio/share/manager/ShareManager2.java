/*
 * Holds process-wide share state: the SDK handles for WeChat, QQ and Weibo, their app credentials,
 * the context and the IShareOperate that does the actual sending. Builder fills the singleton:
 * each with*Config call creates and registers one platform handle and stores it, and build copies
 * all credentials onto the manager and into the ShareConfig singleton. Each share method looks up
 * the handle for the bean's platform with getPlatformHandle and passes bean and handle to
 * shareOperate, which must be set through setShareOperate beforehand. release frees the WeChat and
 * QQ handles.
 */
package com.calsalio.share.manager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.ShareConfig;
import com.calsalio.share.utils.BitmapUtils;
import com.calsalio.share.utils.ShareConfigLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ShareManager2 {
    /**
     * Created lazily in getInstance; the Builder and any direct caller share this one object.
     */
    private static ShareManager2 instance;

    /**
     * Set only through setShareOperate; the share methods read this field directly, so calling
     * them before it is set throws NullPointerException.
     */
    public IShareOperate shareOperate;
    private Context context;

    //微信
    private IWXAPI wxApi;
    private String wxAppId;
    private String wxAppSecret;

    //qq
    public Tencent tencent;
    private String qqAppId;
    private String qqAppKey;

    //微博
    public IWeiboShareAPI weiboApi;
    private String weiboAppKey;
    private String weiboRedirectUrl;
    /**
     * Default Weibo permission list as one comma-separated string; it is kept apart from
     * weiboScope, which the Builder sets.
     */
    public String weiboScopes = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private String weiboScope;
    public SsoHandler ssoHandler;

    private ShareConfig shareModel;

    private ShareManager2() {
    }

    public static ShareManager2 getInstance() {
        if (instance == null) {
            synchronized (ShareManager2.class) {
                if (null == instance) {
                    instance = new ShareManager2();
                }
            }
        }

        return instance;
    }

    /**
     * Copies the seven credential values into the ShareConfig singleton, fetching it on first use;
     * build calls this right after setting them, so the config reflects the Builder's values.
     */
    private void applyConfig() {
        if (shareModel == null) {
            shareModel = ShareConfig.getInstance();
        }

        shareModel.setQqAppId(getQqAppId());
        shareModel.setQqAppKey(getQqAppKey());
        shareModel.setWeiboRedirectUrl(getWeiboRedirectUrl());
        shareModel.setWeiboAppKey(getWeiboAppKey());
        shareModel.setWeiboScope(getWeiboScope());

        shareModel.setWxAppId(getWxAppId());
        shareModel.setWxAppSecret(getWxAppSecret());
    }

    /*===========setting================*/
    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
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

    private void setTencent(Tencent tencent) {
        this.tencent = tencent;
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

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public void setWeiboRedirectUrl(String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
    }

    public String getWeiboScope() {
        return weiboScope;
    }

    public void setWeiboScope(String weiboScope) {
        this.weiboScope = weiboScope;
    }

    private void setWeiboApi(IWeiboShareAPI weiboApi) {
        this.weiboApi = weiboApi;
    }

    public void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    private void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    /**
     * A null argument leaves the current operator in place rather than clearing it.
     */
    public void setShareOperate(IShareOperate shareOperate) {
        if (shareOperate == null) {
            return;
        }

        this.shareOperate = shareOperate;
    }

    /**
     * Unlike the share methods, this getter reports a missing operator with an explicit message.
     */
    public IShareOperate getShareOperate() {
        if (shareOperate == null) {
            throw new NullPointerException("you must invoke the setShareOperate() by the HetThirdDelegate Object!");
        }

        return shareOperate;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 文本分享
     */
    public void shareText(CommonShareTextOnly shareBeanTextOnly) {
        Object object = getPlatformHandle(shareBeanTextOnly.getSharePlatform());
        // Logs the whole bean at error level on every text share.
        Log.e("===========", "shareBean:" + shareBeanTextOnly.toString());
        shareOperate.shareText(shareBeanTextOnly, object);
    }

    /**
     * 图片分享
     */
    public void sharePicture(CommonShareBaseBean shareBeanBase) {
        Object object = getPlatformHandle(shareBeanBase.getSharePlatform());
        shareOperate.sharePic(shareBeanBase, object);
    }

    /**
     * 网页分享
     */
    public void shareWebpage(CommonShareWebpage shareBeanWebpage) {
        Object object = getPlatformHandle(shareBeanWebpage.getSharePlatform());
        shareOperate.shareWebPage(shareBeanWebpage, object);
    }

    /**
     * 音乐分享
     */
    public void shareMusic(CommonShareMusic shareBeanMusic) {
        Object object = getPlatformHandle(shareBeanMusic.getSharePlatform());
        shareOperate.shareMusic(shareBeanMusic, object);
    }

    /**
     * 视频分享
     */
    public void shareVideo(CommonShareVideo shareBeanVideo) {
        Object object = getPlatformHandle(shareBeanVideo.getSharePlatform());
        shareOperate.shareVideo(shareBeanVideo, object);
    }

    /**
     * 微信小程序分享，缩略图不能为空且不能超过128kb
     */
    public void shareWXMini(CommonShareWXMini shareWXMini) {

        // The thumbnail must be present and at most 128000 bytes as measured by
        // BitmapUtils.sizeOf, so exactly 128000 passes; a failure goes to the listener and nothing
        // reaches shareOperate.
        if (shareWXMini.getBm() == null || BitmapUtils.sizeOf(shareWXMini.getBm()) > 128000) {
            shareWXMini.getUiListener().onShareFialure(shareWXMini.getSharePlatform(), "bitmap should not be null or exceed 128kb");
            return;
        }

        Object object = getPlatformHandle(shareWXMini.getSharePlatform());
        shareOperate.shareWXMini(shareWXMini, object);
    }

    /**
     * 网页分享
     */
    public void dispatchWebpage(CommonShareWebpage shareBeanWebpage) {
        // Same as shareWebpage, written as a single call.
        shareOperate.shareWebPage(shareBeanWebpage, getPlatformHandle(shareBeanWebpage.getSharePlatform()));
    }


    /**
     * Returns null for any other platform and for a platform whose Builder step never ran; the
     * dispatcher's support check then throws NullPointerException on that null.
     */
    public Object getPlatformHandle(CommonSharePlatform sharePlatform) {
        if (sharePlatform == CommonSharePlatform.SinaWeibo) {
            return weiboApi;
        }

        if (sharePlatform == CommonSharePlatform.WeixinFriendCircle || sharePlatform == CommonSharePlatform.WeixinFriend) {
            return wxApi;
        }

        if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Weibo || sharePlatform == CommonSharePlatform.QQ_Zone) {
            return tencent;
        }

        return null;
    }

    /**
     * Only the WeChat and QQ handles are released; the Weibo handle and all stored fields stay as
     * they are.
     */
    public void release() {
        if (wxApi != null) {
            wxApi.unregisterApp();
        }

        if (tencent != null) {
            tencent.releaseResource();
        }
    }

    /**
     * 构建并注册各平台的分享配置
     */
    public static class Builder {
        private Context context;
        private IWXAPI wxApi;
        private String wxAppId;
        private String wxAppSecret;
        private String qqAppId;
        private String qqAppKey;
        private String weiboRedirectUrl;
        private String weiboAppKey;
        private String weiboScope;
        private ShareManager2 shareManager;
        private IWeiboShareAPI weiboApi;
        private Tencent tencentApi;

        /**
         * Creating a Builder already binds the context to the singleton and starts the
         * asynchronous config load, before build is called.
         */
        public Builder(Context context) {
            this.context = context;
            shareManager = ShareManager2.getInstance();
            shareManager.setContext(context);
            ShareConfigLoader.getInstance(context).loadConfigAsync();
        }

        public Builder withQqConfig(@NonNull String qqAppId, @NonNull String qqAppKey) {
            this.qqAppId = qqAppId;
            this.qqAppKey = qqAppKey;

            // The Tencent handle is created once per Builder from the first app id; a second call
            // updates the stored id and key but keeps the first handle.
            if (tencentApi == null) {
                tencentApi = Tencent.createInstance(qqAppId, context);
            }

            shareManager.setTencent(tencentApi);

            return this;
        }

        public Builder withWxConfig(@NonNull String wxAppId, @NonNull String wxAppSecret) {
            this.wxAppId = wxAppId;
            this.wxAppSecret = wxAppSecret;

            //微信注册
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
            wxApi.registerApp(wxAppId);

            shareManager.setWxApi(wxApi);

            return this;
        }

        public Builder withWeiboConfig(@NonNull String weiboAppKey, @NonNull String redirectUrl,
                                       @NonNull String weiboScope) {
            this.weiboAppKey = weiboAppKey;
            this.weiboRedirectUrl = redirectUrl;
            this.weiboScope = weiboScope;

            //微博注册
            if (weiboApi == null) {
                weiboApi = WeiboShareSDK.createWeiboAPI(context, weiboAppKey);
            }
            // registerApp runs on every call, even when the handle already existed.
            weiboApi.registerApp();

            shareManager.setWeiboApi(weiboApi);
            shareManager.setWeiboAppKey(weiboAppKey);
            shareManager.setWeiboScope(weiboScope);

            return this;
        }

        public ShareManager2 build() {
            // Every credential is copied from the Builder, so a platform whose with*Config was not
            // called gets null values on the manager, overwriting any set earlier.
            shareManager.setQqAppId(qqAppId);
            shareManager.setQqAppKey(qqAppKey);
            shareManager.setWxAppId(wxAppId);
            shareManager.setWxAppSecret(wxAppSecret);
            shareManager.setWeiboAppKey(weiboAppKey);
            shareManager.setWeiboRedirectUrl(weiboRedirectUrl);
            shareManager.setWeiboScope(weiboScope);

            shareManager.applyConfig();

            return shareManager;
        }


    }

}
