/*
 * Shares a web page to a chosen platform through the ShareManager2 singleton. The constructor
 * gives that singleton a ShareDispatcher for the activity. Setters replace the default title, app
 * name, target URL and image URL, and must be called before share to take effect. share builds a
 * CommonShareWebpage from these fields and dispatches it, with optional ShareListener hooks around
 * the dispatch. The platform's outcome comes back through the inner ICommonShareListener, which
 * forwards it to the ShareCallback if one is set. release releases the singleton when sharing is
 * done.
 */
package com.calsalio.communitybase.share;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareDispatcher;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.utils.ShareProxy;

/**
 * 分享管理
 */
public class CommonShareManagger {
    /**
     * Defaults used when the setters are not called; appName is used both as the page description
     * and as the app name.
     */
    private String appName = "示例应用";
    private String title = "示例应用";
    private String targetUrl = "http://www.share-app.example";
    private String imageUrl = "https://static.share-app.example/manages/mobile/appliances/logo.png";
    private Bundle extras;
    private ShareProxy shareProxy;
    private ShareCallback shareCallback;
    private ShareListener shareListener;
    private CommonSharePlatform platform;

    /**
     * Shared singleton; each constructor call replaces its share operation with a dispatcher for
     * the given activity.
     */
    private ShareManager2 manager = ShareManager2.getInstance();
    /**
     * Passed to every webpage; start events are ignored, and success, failure and cancel are
     * forwarded only when a ShareCallback has been set, with onShareFialure mapped to
     * onShareFailure.
     */
    private ICommonShareListener listener = new ICommonShareListener() {

        @Override
        public void onStartShare(CommonSharePlatform sharePlatform) {

        }

        @Override
        public void onShareSuccess(CommonSharePlatform sharePlatform, String result) {
            if (shareCallback != null) {
                shareCallback.onShareSuccess(sharePlatform, result);
            }
        }

        @Override
        public void onShareFialure(CommonSharePlatform sharePlatform, String result) {
            if (shareCallback != null) {
                shareCallback.onShareFailure(sharePlatform, result);
            }
        }

        @Override
        public void onShareCancel(CommonSharePlatform sharePlatform, String result) {
            if (shareCallback != null) {
                shareCallback.onShareCancel(sharePlatform, result);
            }
        }
    };

    /**
     * 构造器
     *
     * @param activity
     */
    public CommonShareManagger(Activity activity) {
        // The dispatcher must be installed before share calls dispatchWebpage.
        manager.setShareOperate(new ShareDispatcher(activity));

        shareProxy = new ShareProxy(activity);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Releases the shared singleton rather than anything owned only by this object.
     */
    public void release() {
        if (manager != null) {
            manager.release();
        }
    }

    /**
     * beforeShare runs before the page is built; afterShare runs once dispatchWebpage returns, and
     * the share outcome is reported separately through listener.
     */
    public void share(CommonSharePlatform type) {

        if (shareListener != null) {
            shareListener.beforeShare();
        }
        CommonShareWebpage webpage = new CommonShareWebpage();
        webpage.setUiListener(listener);

        // The same URL is used as both the target URL and the webpage URL.
        String webpageURL = targetUrl;

        webpage.setTitle(title);
        webpage.setDescription(appName);
        webpage.setAppName(appName);
        webpage.setTargetUrl(webpageURL);
        webpage.setWebpageUrl(webpageURL);
        webpage.setImgUrl(imageUrl);
        // No bitmap is attached; only the image URL is set.
        webpage.setBm(null);
        webpage.setSharePlatform(type);
        manager.dispatchWebpage(webpage);
        if (shareListener != null) {
            shareListener.afterShare();
        }

    }

    /**
     * Can be left null; the listener then drops share results.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 监听分享状态
     */
    public interface ShareCallback {

        /**
         * 分享成功
         *
         * @param platform
         * @param result
         */
        void onShareSuccess(CommonSharePlatform platform, String result);

        /**
         * 分享失败
         *
         * @param platform
         * @param result
         */
        void onShareFailure(CommonSharePlatform platform, String result);

        /**
         * 取消分享
         *
         * @param platform
         * @param result
         */
        void onShareCancel(CommonSharePlatform platform, String result);
    }

    /**
     * Package-private, so only code in this package can implement it, although setShareListener is
     * public.
     */
    interface ShareListener {

        void beforeShare();

        void afterShare();
    }

    /**
     * A null listener skips both hooks in share.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
