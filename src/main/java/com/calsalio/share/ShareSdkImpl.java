/*
 * Implements IShareSDK for one Activity. init binds the ShareManager2 singleton to a ShareOperator
 * for that activity and creates the result proxy and the dispatcher, so init must run before any
 * show or result method. Share UI opens either as HetShareActivity, with commonListener registered
 * on HetShareBridge, or as a ShareDialog that gets commonListener directly. commonListener
 * converts each CommonSharePlatform callback into a SharePlatform and forwards it to the
 * OnShareListener passed by the latest show call.
 */
package com.calsalio.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.calsalio.library.share.IShareSDK;
import com.calsalio.library.share.bean.ShareConfigBean;
import com.calsalio.library.share.inter.OnShareListener;
import com.calsalio.library.share.util.SharePlatform;
import com.calsalio.share.dialog.HetShareActivity;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.manager.ShareOperator;
import com.calsalio.share.model.config.ShareFlags;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.share.utils.ShareProxy;

public class ShareSdkImpl implements IShareSDK {

    private ShareManager2 shareManager;

    private Activity activity;

    private ShareDispatcher dispatcher;

    /**
     * Replaced by each showShareActivity or showShareDialog call, so only the latest listener
     * receives callbacks.
     */
    private OnShareListener shareListener;

    /**
     * Kept between shows so one dialog is reused; hideShareDialog clears it only when it was
     * showing.
     */
    private ShareDialog shareDialog;

    /**
     * Receives the results forwarded by onActivityResult; stays null until init runs.
     */
    private ShareProxy resultHandler;
    //回调处理
    private ICommonShareListener commonListener = new ICommonShareListener() {

        @Override
        public void onShareCancel(CommonSharePlatform pf, String message) {
            SharePlatform platform = null;
            switch (pf) {
                case WeixinFriend: {
                    platform = SharePlatform.WeixinFriend;
                    break;
                }
                case WeixinFriendCircle: {
                    platform = SharePlatform.WeixinFriendCircle;
                    break;
                }
                case QQ_Friend: {
                    platform = SharePlatform.QQ_Friend;
                    break;
                }
                case QQ_Zone: {
                    platform = SharePlatform.QQ_Zone;
                    break;
                }
                case SinaWeibo: {
                    platform = SharePlatform.SinaWeibo;
                    break;
                }
                case QQ_Weibo: {
                    platform = SharePlatform.QQ_Weibo;
                    break;
                }
            }

            if (shareListener != null) {
                shareListener.onShareCancel(platform, message);
            }
        }

        @Override
        public void onShareFialure(CommonSharePlatform pf, String message) {
            SharePlatform platform = null;
            switch (pf) {
                case WeixinFriend: {
                    platform = SharePlatform.WeixinFriend;
                    break;
                }
                case WeixinFriendCircle: {
                    platform = SharePlatform.WeixinFriendCircle;
                    break;
                }
                case QQ_Friend: {
                    platform = SharePlatform.QQ_Friend;
                    break;
                }
                case QQ_Zone: {
                    platform = SharePlatform.QQ_Zone;
                    break;
                }
                case SinaWeibo: {
                    platform = SharePlatform.SinaWeibo;
                    break;
                }
                case QQ_Weibo: {
                    platform = SharePlatform.QQ_Weibo;
                    break;
                }
            }
            if (shareListener != null) {
                shareListener.onShareFialure(platform, message);

            }
        }

        @Override
        public void onShareSuccess(CommonSharePlatform pf, String message) {
            SharePlatform platform = null;
            switch (pf) {
                case WeixinFriend: {
                    platform = SharePlatform.WeixinFriend;
                    break;
                }
                case WeixinFriendCircle: {
                    platform = SharePlatform.WeixinFriendCircle;
                    break;
                }
                case QQ_Friend: {
                    platform = SharePlatform.QQ_Friend;
                    break;
                }
                case QQ_Zone: {
                    platform = SharePlatform.QQ_Zone;
                    break;
                }
                case SinaWeibo: {
                    platform = SharePlatform.SinaWeibo;
                    break;
                }
                case QQ_Weibo: {
                    platform = SharePlatform.QQ_Weibo;
                    break;
                }
            }
            if (shareListener != null) {
                shareListener.onShareSuccess(platform, message);
            }
        }

        @Override
        public void onStartShare(CommonSharePlatform pf) {
            SharePlatform platform = null;
            switch (pf) {
                case WeixinFriend: {
                    platform = SharePlatform.WeixinFriend;
                    break;
                }
                case WeixinFriendCircle: {
                    platform = SharePlatform.WeixinFriendCircle;
                    break;

                }
                case QQ_Friend: {
                    platform = SharePlatform.QQ_Friend;
                    break;

                }
                case QQ_Zone: {
                    platform = SharePlatform.QQ_Zone;
                    break;

                }
                case SinaWeibo: {
                    platform = SharePlatform.SinaWeibo;
                    break;

                }
                case QQ_Weibo: {
                    platform = SharePlatform.QQ_Weibo;
                    break;
                }
            }
            // The start callback also hands over the dispatcher, so the listener can issue the
            // actual share call; the dispatcher is null if init has not run.
            if (shareListener != null) {
                shareListener.onStartShare(platform, dispatcher);
            }
        }
    };

    @Override
    public void destroy() {
        // Does nothing before init, because shareManager is set only there.
        if (shareManager != null) {
            shareManager.release();
        }
    }

    @Override
    public Object getShareListener() {
        return commonListener;
    }

    @Override
    public void hideShareDialog() {
        // A dialog that exists but is not showing is kept, so the next showShareDialog reuses it.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        this.shareManager = ShareManager2.getInstance();
        // Calling init again with another activity replaces this object's activity, proxy and
        // dispatcher, and passes a new operator to the shared manager.
        this.shareManager.setShareOperate(new ShareOperator(activity));

        resultHandler = new ShareProxy(activity);

        dispatcher = new ShareDispatcher();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showShareActivity(OnShareListener shareListener) {
        this.shareListener = shareListener;

        // Registered before the launch, so commonListener is already on the bridge when
        // HetShareActivity starts.
        HetShareBridge.getInstance().registerListener(commonListener);

        HetShareActivity.launch(activity);
    }

    @Override
    public void showShareDialog(ShareConfigBean shareConfig, OnShareListener shareListener) {
        this.shareListener = shareListener;

        ShareFlags shareFlags = new ShareFlags();

        // Each of the five ShareConfigBean flags is copied into one ShareFlags setter, as paired
        // here. A null config leaves ShareFlags at its defaults.
        if (shareConfig != null) {
            shareFlags.setEmailEnabled(shareConfig.isShowQQ());
            shareFlags.setThirdPartyEnabled(shareConfig.isShowQQZone());
            shareFlags.setLoginEnabled(shareConfig.isShowWeChat());
            shareFlags.setPhoneEnabled(shareConfig.isShowWechatMoments());
            shareFlags.setRegisterEnabled(shareConfig.isShowWeibo());
        }


        // The flags reach only a newly built dialog. Later calls reuse the existing dialog, so
        // their config is not applied to it, though the listener field is still replaced.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, shareFlags, commonListener);
        }
        // Set on every call, so a dialog built earlier gets the current shareManager.
        shareDialog.setAuthManager(shareManager);
        // If the dialog is already visible, the call only updates the listener and the manager.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }


}
