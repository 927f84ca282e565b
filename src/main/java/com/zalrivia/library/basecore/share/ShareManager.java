/*
 * Builds share payloads for pictures, web pages, music, video and text and hands them to the
 * object from ShareManager2.getInstance(), either through a platform picker dialog or straight to
 * a given platform. Dialog-based calls record the kind of content in shareType and show the
 * dialog; when onStartShare fires with a platform, it dismisses the dialog and dispatches to the
 * matching private share method, which reads payload fields set earlier. Overloads taking a
 * CommonSharePlatform skip the dialog and dispatch at once. View-based picture shares save or
 * compress the bitmap on a worker thread and post a message to mShareHandler, which finishes the
 * share on the handler's thread. Title, description, URLs and the saved image path persist across
 * calls, so each share reuses whatever an earlier call left.
 */
package com.zalrivia.library.basecore.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zalrivia.library.basecore.R;
import com.zalrivia.library.basecore.callback.ShareCallback;
import com.zalrivia.library.basecore.utils.BitmapUtils;
import com.zalrivia.library.basecore.utils.TextUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.share.dialog.ShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.ShareDispatcher;
import com.calsalio.share.manager.ShareManager2;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.config.ShareFlags;
import com.calsalio.share.utils.ShareProxy;

public class ShareManager {
    /**
     * Used for resources and toasts, and to decode the logo drawable when a share has no image.
     */
    private Activity activity;
    /**
     * Callbacks around a share: the web, music, video and text dispatch methods call both around
     * the hand-off to commonShareManager, while picture shares call beforeShare before starting
     * the worker thread and get afterShare from mShareHandler.
     */
    interface ShareListener {
        /**
         * 分享前做的事情
         */
        void beforeShare();

        /**
         * 分享后要做的事情
         */
        void afterShare();
    }
    /**
     * Optional; receives the cancel, failure and success results that iCommonShareLinstener
     * forwards after dismissing the dialog.
     */
    private ShareCallback mShareCallback;
    /**
     * 默认分享图片
     */
    public static final int SHARE_PIC = 1;
    /**
     * 分享网页
     */
    public static final int SHARE_WEB = 2;
    /**
     * 分享音乐
     */
    public static final int SHARE_MUSIC = 3;
    /**
     * 分享视频
     */
    public static final int SHARE_VIDEO = 4;
    /**
     * 分享文本
     */
    public static final int SHARE_TEXT = 5;
    /**
     * 分享View
     */
    public static final int SHARE_PIC_VIEW = 6;


    /**
     * Set by the dialog-based entry points and read in onStartShare to pick the dispatch branch.
     * Values 1 to 5 each have a branch, so with SHARE_PIC_VIEW (6) or any other value a platform
     * pick only dismisses the dialog. Starts as SHARE_PIC.
     */
    private int shareType = SHARE_PIC;
    private String mAppName;
    private String mTitle;
    private String mWebpageUrl;
    /**
     * Null until a shareWebPager overload gets a non-empty image URL or shareWebPage falls back to
     * the saved logo; once set it is kept for later web shares unless a non-empty argument
     * replaces it.
     */
    private String mWebpageImgUrl;
    private String mWebPagerDescrip;
    /**
     * Path returned by BitmapUtils.saveBitmap on a view-capture worker thread;
     * sharePicOnly(platform) reads it, so a picture share with no earlier Share(View...) call
     * sends whatever path is left here, or null.
     */
    private String saveImageUrl;
    private ShareProxy mShareProxy;
    private ShareManager2 commonShareManager;
    private ShareListener mShareListener;
    /**
     * Receives SHARE_PIC and SHARE_PIC_VIEW messages from worker threads so the share finishes on
     * the Looper thread the constructor ran on.
     */
    private Handler mShareHandler;
    private Bundle mSavedInstanceState;
    private CommonShareMusic commonShareMusic;
    private CommonShareVideo commonShareVideo;
    private CommonShareTextOnly commonShareTextOnly;
    /**
     * Logo path cached by the shareText overloads: saved on the first text share with an empty
     * image URL and reused afterwards.
     */
    private String defalutUrl;
    /**
     * Platform for Share2, stored on the calling thread because the SHARE_PIC_VIEW message uses
     * obj for the bitmap; the handler reads whatever value is current when the message is handled.
     */
    private CommonSharePlatform mTempSharePlatform;


    /**
     * Platform picker; null after onDestroy, which turns showShareDialog and disShareDialog into
     * no-ops.
     */
    private ShareDialog mShareDialog;

    /**
     * Must run on a thread with a Looper, because new Handler() with no argument binds to the
     * calling thread's Looper and throws otherwise. Each construction sets a new ShareDispatcher
     * for this activity as the share operator on the object from ShareManager2.getInstance().
     */
    public ShareManager(Activity context) {
        this.activity = context;
        mWebPagerDescrip = "Sleepwell睡眠";
        mTitle = "Sleepwell睡眠";
        mWebpageUrl = "http://www.sleepwell.example/";
        commonShareManager = ShareManager2.getInstance();
        commonShareManager.setShareOperate(new ShareDispatcher(context));
        mShareDialog = new ShareDialog(context, iCommonShareLinstener);
        mShareDialog.setAuthManager(commonShareManager);
        mShareProxy = new ShareProxy(context);
        // Default app name from resources; setAppName can replace it.
        mAppName = context.getResources().getString(R.string.app_name);
        mShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // SHARE_PIC with null obj comes from Share(View) and opens the picker through
                // Share(SHARE_PIC); with a platform in obj it comes from Share(View, platform) and
                // shares the saved image at once. afterShare fires either way, in the dialog case
                // right after the picker opens and before any platform is chosen.
                switch (msg.what) {
                    case SHARE_PIC:
                        if (msg.obj == null) {
                            Share(SHARE_PIC);
                        } else {
                            CommonSharePlatform sharePlatform = (CommonSharePlatform) msg.obj;
                            sharePicOnly(sharePlatform);
                        }
                        if(mShareListener!=null) {
                            mShareListener.afterShare();
                        }
                        break;
                    // From Share2: obj is the compressed Bitmap and the platform comes from
                    // mTempSharePlatform.
                    case SHARE_PIC_VIEW:
                        sharePicOnly(mTempSharePlatform, (Bitmap) msg.obj);
                        if(mShareListener!=null) {
                            mShareListener.afterShare();
                        }

                }
            }

        };
    }

    /**
     * Same setup as the one-argument constructor, except shareFlags is passed to ShareDialog; it
     * likewise needs a Looper thread for the Handler.
     */
    public ShareManager(Activity context, ShareFlags shareFlags) {
        this.activity = context;
        mWebPagerDescrip = "Sleepwell睡眠";
        mTitle = "Sleepwell睡眠";
        mWebpageUrl = "http://www.sleepwell.example/";
        commonShareManager = ShareManager2.getInstance();
        commonShareManager.setShareOperate(new ShareDispatcher(context));
        mShareDialog = new ShareDialog(context, shareFlags, iCommonShareLinstener);
        mShareDialog.setAuthManager(commonShareManager);
        mShareProxy = new ShareProxy(context);
        mAppName = context.getResources().getString(R.string.app_name);
        mShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SHARE_PIC:
                        if (msg.obj == null) {
                            Share(SHARE_PIC);
                        } else {
                            CommonSharePlatform sharePlatform = (CommonSharePlatform) msg.obj;
                            sharePicOnly(sharePlatform);
                        }
                        if(mShareListener!=null) {
                            mShareListener.afterShare();
                        }
                        break;
                    case SHARE_PIC_VIEW:
                        sharePicOnly(mTempSharePlatform, (Bitmap) msg.obj);
                        if(mShareListener!=null) {
                            mShareListener.afterShare();
                        }

                }
            }

        };
    }


    /**
     * 设置点击分享按钮回调监听
     *
     * @param shareListener 监听的上下文
     */
    public void setShareListener(ShareListener shareListener) {
        this.mShareListener = shareListener;
    }

    /**
     * 设置点击分享按钮回调监听
     *
     * @param shareCallback 监听的上下文
     */
    public void setShareCallback(ShareCallback shareCallback) {
        this.mShareCallback = shareCallback;
    }
    /**
     * 保存 Activity 的状态
     *
     * @param bundle
     */
    public void setSavedInstanceState(Bundle bundle) {
        this.mSavedInstanceState = bundle;
    }


    /**
     * 设置分享APP的名字,会显示在 分享内容的右上角处
     *
     * @param appName app名字
     */
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * 分享网页的标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * 分享网页的描述
     *
     * @param webpagerDescrip 网页描述信息
     */
    public void setWebPagerDescrip(String webpagerDescrip) {
        mWebPagerDescrip = webpagerDescrip;
    }

    /**
     * 启动分享
     *
     * @param type 分享的对象，默认 {@link ShareManager#SHARE_PIC},分享网页{@link ShareManager#SHARE_WEB}
     *             , 分享音乐{@link ShareManager#SHARE_MUSIC}, 分享视频{@link ShareManager#SHARE_VIDEO}, 分享文字{@link ShareManager#SHARE_TEXT}
     */
    public void Share(int type) {
        // Only records the type and opens the picker; the payload must already be set, since
        // onStartShare reads the fields when a platform arrives. Example: Share(SHARE_WEB) shares
        // mWebpageUrl, which is the constructor's URL unless shareWebPager replaced it.
        shareType = type;
        showShareDialog();
    }

    /**
     * 隐藏分享的图片
     *
     * @param v 分享隐藏的图片
     */
    public void Share(final View v) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        // saveBitmap(v) runs off the calling thread; the result is published through saveImageUrl,
        // and the null obj tells the handler to open the picker rather than share directly.
        new Thread() {
            public void run() {
                saveImageUrl = BitmapUtils.saveBitmap(v);
                Message msg = Message.obtain();
                /**指定是分享什么*/
                msg.what = SHARE_PIC;
                msg.obj = null;
                mShareHandler.sendMessage(msg);
            }

            ;
        }.start();
    }



    /**
     * 隐藏分享的图片
     *
     * @param v 分享隐藏的图片
     * @param sharePlatform 分享路径
     */
    public void Share(final View v, final CommonSharePlatform sharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        // The view is drawn into a bitmap on the calling thread; only the save, with 256 passed to
        // saveBitmap, moves to the worker thread.
        final Bitmap newBitmap = BitmapUtils.createViewBitmap(v);
        new Thread() {
            public void run() {
                saveImageUrl = BitmapUtils.saveBitmap(newBitmap, 256);
                Message msg = Message.obtain();
                msg.what = SHARE_PIC;
                // The platform travels in obj, which makes the handler share at once without the
                // picker.
                msg.obj = sharePlatform;
                mShareHandler.sendMessage(msg);
            }

            ;
        }.start();
    }

    /**
     * 隐藏分享的图片
     *
     * @param v 分享隐藏的图片
     * @param sharePlatform 分享路径
     */
    public void Share2(final View v, final CommonSharePlatform sharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        final Bitmap newBitmap = BitmapUtils.createViewBitmap(v);
        mTempSharePlatform=sharePlatform;
        new Thread() {
            public void run() {
                // The compressed bitmap is handed over in memory rather than saved to a file, so
                // sharePicOnly(platform, bitmap) sets no image path.
                Bitmap bitmap = BitmapUtils.compressBitmap(newBitmap, 256);
                Message msg = Message.obtain();
                msg.what=SHARE_PIC_VIEW;
                msg.obj=bitmap;
                mShareHandler.sendMessage(msg);
            }

            ;
        }.start();
    }


    /*** 分享网页 ,显示分享面板*/
    public void shareWebPager(String descripton, String url) {
        // Empty arguments keep the previous values: shareWebPager("", url) updates only the URL
        // and leaves the description as the constructor's default or the last non-empty one.
        if (!TextUtils.isEmpty(descripton)) {
            mWebPagerDescrip = descripton;
        }
        if (!TextUtils.isEmpty(url)) {
            mWebpageUrl = url;
        }
        Share(SHARE_WEB);

    }

    /*** 分享网页 ,显示分享面板*/
    public void shareWebPager(String descripton, String url, String imgUrl) {
        // Same as the two-argument form plus an image URL; an empty imgUrl keeps the previous
        // image, and if none was ever set shareWebPage falls back to the logo.
        if (!TextUtils.isEmpty(descripton)) {
            mWebPagerDescrip = descripton;
        }
        if (!TextUtils.isEmpty(url)) {
            mWebpageUrl = url;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            mWebpageImgUrl = imgUrl;
        }
        Share(SHARE_WEB);
    }

    /**
     * 分享网页 ,不显示分享面板
     *
     * @param description    描述
     * @param url            网页地址
     * @param sharePlatform 分享平台
     */
    public void shareWebPager(String description, String url, String sharePlatformImgUrl, CommonSharePlatform sharePlatform) {
        if (!TextUtils.isEmpty(description)) {
            mWebPagerDescrip = description;
        }
        if (!TextUtils.isEmpty(url)) {
            mWebpageUrl = url;
        }
        if (!TextUtils.isEmpty(sharePlatformImgUrl)) {
            mWebpageImgUrl = sharePlatformImgUrl;
        }

          // Skips the picker and leaves shareType untouched, calling shareWebPage straight away
          // with the given platform.
          shareWebPage(sharePlatform);
    }

    /**
     * 用于向微信分享项目，调起执行分享的界面，供第三方使用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards all three values unchanged to ShareProxy; the host activity has to call this
        // from its own onActivityResult for the proxy to see them.
        if (mShareProxy != null) {
            mShareProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * activity,fragment的生命周期
     */
    public void onDestroy() {
        // Releases commonShareManager and drops the dialog; afterwards showShareDialog and
        // disShareDialog do nothing.
        if (commonShareManager != null) {
            commonShareManager.release();
        }
        if (mShareDialog != null) {
            mShareDialog = null;
        }

    }

    /**
     * 重新给分享面板设置分享监听
     */
    public void onResume() {
        // Re-attaches the listener to the dialog; it needs mShareDialog, so it must not run after
        // onDestroy.
        mShareDialog.setShareListener(iCommonShareLinstener);
    }

    public void onNewIntent(Intent intent) {

    }


    /*** 分享音乐*/
    public void shareMusic(String url, String description, String musicImgUrl, CommonSharePlatform sharePlatform) {
        // Fills commonShareMusic, which is reused across calls, and shares it directly with no
        // picker; the target URL is the fixed site address, not mWebpageUrl.
        if (commonShareMusic == null) {
            commonShareMusic = new CommonShareMusic();
        }
        commonShareMusic.setTitle(mTitle);
        commonShareMusic.setAppName(mAppName);
        commonShareMusic.setTargetUrl("http://www.sleepwell.example/");
        commonShareMusic.setMusicUrl(url);

        // Which image is used depends on musicImgUrl being empty: with an empty musicImgUrl the
        // bundled logo is saved and used.
        if (!TextUtils.isEmpty(musicImgUrl)) {
            commonShareMusic.setImgUrl(musicImgUrl);
        } else {
            String initImagePath = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
            commonShareMusic.setImgUrl(initImagePath);
        }

        // Example: shareMusic(url, null, img, p) sends the description "音乐分享".
        if (TextUtils.isEmpty(description)) {
            commonShareMusic.setDescription("音乐分享");
        } else {
            commonShareMusic.setDescription(description);
        }
        // The same url serves as both the music URL and the music data URL.
        commonShareMusic.setMusicDataUrl(url);
        shareMusic(sharePlatform);
    }

    /*** 分享音乐*/
    public void shareMusic(String url, String description, String musicImgUrl) {
        // Opens the picker before the payload is filled; commonShareMusic is read only in
        // shareMusic(platform), which runs from onStartShare.
        shareType = SHARE_MUSIC;
        showShareDialog();
        if (commonShareMusic == null) {
            commonShareMusic = new CommonShareMusic();
        }
        commonShareMusic.setTitle(mTitle);
        commonShareMusic.setAppName(mAppName);
        commonShareMusic.setTargetUrl("http://www.sleepwell.example/");
        commonShareMusic.setMusicUrl(url);

        // As in the direct overload, no cache like defalutUrl is used, so saveBitmap runs on each
        // call with an empty musicImgUrl.
        if (!TextUtils.isEmpty(musicImgUrl)) {
            commonShareMusic.setImgUrl(musicImgUrl);
        } else {
            String initImagePath = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
            commonShareMusic.setImgUrl(initImagePath);
        }

        if (TextUtils.isEmpty(description)) {
            commonShareMusic.setDescription("音乐分享");
        } else {
            commonShareMusic.setDescription(description);
        }

        commonShareMusic.setMusicDataUrl(url);


    }




    /*** 分享视频*/
    public void shareVideo(String videoUrl, String description, String imgUrl, CommonSharePlatform sharePlatform) {
        // The video payload is reused across calls; unlike music and text, imgUrl is passed
        // through even when empty, with no logo fallback.
        if (commonShareVideo == null) {
            commonShareVideo = new CommonShareVideo();
        }
        commonShareVideo.setUiListener(iCommonShareLinstener);
        commonShareVideo.setTitle(mTitle);
        if (TextUtils.isEmpty(description)) {
            commonShareVideo.setDescription("视频分享");
        } else {
            commonShareVideo.setDescription(description);
        }
        commonShareVideo.setAppName(mAppName);
        commonShareVideo.setTargetUrl("http://www.sleepwell.example/");
        commonShareVideo.setVideoUrl(videoUrl);
        commonShareVideo.setImgUrl(imgUrl);
        shareVideo(sharePlatform);
    }

    /*** 分享视频*/
    public void shareVideo(String videoUrl, String description, String imgUrl) {
        // The picker opens first; commonShareVideo is consumed only by shareVideo(platform) from
        // onStartShare.
        shareType = SHARE_VIDEO;
        showShareDialog();
        if (commonShareVideo == null) {
            commonShareVideo = new CommonShareVideo();
        }
        commonShareVideo.setUiListener(iCommonShareLinstener);
        commonShareVideo.setTitle(mTitle);
        if (TextUtils.isEmpty(description)) {
            commonShareVideo.setDescription("视频分享");
        } else {
            commonShareVideo.setDescription(description);
        }
        commonShareVideo.setAppName(mAppName);
        commonShareVideo.setTargetUrl("http://www.sleepwell.example/");
        commonShareVideo.setVideoUrl(videoUrl);
        commonShareVideo.setImgUrl(imgUrl);
    }

    /**
     * Does nothing when the dialog is null after onDestroy or already showing.
     */
    private void showShareDialog() {
        if (mShareDialog != null && !mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when the
     * constructors hand it to ShareDialog. It is also set on every payload built here, so all
     * share results come back through it.
     */
    private ICommonShareListener iCommonShareLinstener = new ICommonShareListener() {
        @Override
        public void onStartShare(CommonSharePlatform sharePlatform) {
            // Dismisses before dispatching; shareType comes from the last dialog-based call, since
            // the direct-platform overloads never change it.
            if (mShareDialog != null && mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            if (shareType == SHARE_PIC) {
                sharePicOnly(sharePlatform);
            } else if (shareType == SHARE_WEB) {
                shareWebPage(sharePlatform);
            } else if (shareType == SHARE_MUSIC) {
                shareMusic(sharePlatform);
            } else if (shareType == SHARE_VIDEO) {
                shareVideo(sharePlatform);
            } else if (shareType == SHARE_TEXT) {
                shareText(sharePlatform);
            }
        }
        /** 分享取消 */
        @Override
        public void onShareCancel(CommonSharePlatform platform, String message) {
            // Cancel only dismisses and forwards; unlike failure and success it shows no toast.
            disShareDialog();
            if (mShareCallback != null) {
                mShareCallback.onShareCancel(platform, message);
            }
        }

        /** 分享失败 */
        @Override
        public void onShareFialure(CommonSharePlatform platform, String message) {
            ToastUtil.showToast(activity, "分享失败");
            disShareDialog();
            if (mShareCallback != null) {
                mShareCallback.onShareFialure(platform, message);
            }
        }
        /** 分享成功 */
        @Override
        public void onShareSuccess(CommonSharePlatform platform, String message) {
            ToastUtil.showToast(activity, "分享成功");
            disShareDialog();
            if (mShareCallback != null) {
                mShareCallback.onShareSuccess(platform, message);
            }
        }


    };

    /**
     * Does nothing when the dialog is null or already hidden.
     */
    private void disShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Builds a fresh CommonShareWebpage on each call from the persistent web fields; mWebpageUrl
     * serves as both the target and the webpage URL.
     */
    private void shareWebPage(CommonSharePlatform sharePlatform) {

        if (mShareListener != null) {
            mShareListener.beforeShare();
        }

        // The logo path saved here stays in mWebpageImgUrl, so later web shares reuse it instead
        // of saving again.
        if (TextUtil.isTextEmpty(mWebpageImgUrl)) {
            // 没有图片时采用项目固定图片分享
            mWebpageImgUrl = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
        }
        CommonShareWebpage webpage = new CommonShareWebpage();
        webpage.setUiListener(iCommonShareLinstener);
        if (sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
            webpage.setTitle(mTitle);
        } else {
            webpage.setTitle(mTitle);
        }
        webpage.setDescription(mWebPagerDescrip);
        webpage.setAppName(mWebPagerDescrip);
        webpage.setTargetUrl(mWebpageUrl);
        webpage.setWebpageUrl(mWebpageUrl);
        webpage.setImgUrl(mWebpageImgUrl);
        webpage.setBm(null);
        webpage.setSharePlatform(sharePlatform);
        commonShareManager.dispatchWebpage(webpage);

        if (mShareListener != null) {
            mShareListener.afterShare();
        }
    }
    /**
     * 分享保存好的图片
     */
    private void sharePicOnly(CommonSharePlatform sharePlatform) {
        // Shares by file path: the image comes from saveImageUrl and setBm(null) leaves no
        // in-memory bitmap; this method calls neither ShareListener method itself.
        CommonShareBaseBean sharepic = new CommonShareImage();
        sharepic.setUiListener(iCommonShareLinstener);
        sharepic.setTitle(mTitle);
        sharepic.setDescription(mWebPagerDescrip);
        sharepic.setAppName(mAppName);
        sharepic.setTargetUrl("http://www.sleepwell.example/");
        sharepic.setImgUrl(saveImageUrl);
        sharepic.setBm(null);
        sharepic.setSharePlatform(sharePlatform);
        commonShareManager.sharePicture(sharepic);
    }
/**
     * 分享 Bitmap 图片
     */
    private void sharePicOnly(CommonSharePlatform sharePlatform, Bitmap bitmap) {
        // Counterpart of the path variant for Share2: the image URL is null and the bitmap is set,
        // so the payload carries only the in-memory image.
        CommonShareBaseBean sharepic = new CommonShareImage();
        sharepic.setUiListener(iCommonShareLinstener);
        sharepic.setTitle(mTitle);
        sharepic.setDescription(mWebPagerDescrip);
        sharepic.setAppName(mAppName);
        sharepic.setTargetUrl("http://www.sleepwell.example/");
        sharepic.setImgUrl(null);
        sharepic.setBm(bitmap);
        sharepic.setSharePlatform(sharePlatform);
        commonShareManager.sharePicture(sharepic);
    }

    /**
     * Requires commonShareVideo, which only the public shareVideo overloads create.
     */
    private void shareVideo(CommonSharePlatform sharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        commonShareVideo.setSharePlatform(sharePlatform);
        commonShareManager.shareVideo(commonShareVideo);
        if (mShareListener != null) {
            mShareListener.afterShare();
        }
    }

    /**
     * Requires commonShareMusic, which only the public shareMusic overloads create; the listener
     * is set here as well as the platform.
     */
    private void shareMusic(CommonSharePlatform sharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        commonShareMusic.setUiListener(iCommonShareLinstener);
        commonShareMusic.setSharePlatform(sharePlatform);
        commonShareManager.shareMusic(commonShareMusic);
        if (mShareListener != null) {
            mShareListener.afterShare();
        }
    }
 /*** 分享文本*/
    public void shareText(String title, String description, String imgUrl) {
        // The picker opens first; commonShareTextOnly is read only when shareText(platform) runs
        // from onStartShare.
        shareType = SHARE_TEXT;
        showShareDialog();
        if (commonShareTextOnly == null) {
            commonShareTextOnly = new CommonShareTextOnly();
        }
        commonShareTextOnly.setUiListener(iCommonShareLinstener);
        commonShareTextOnly.setTitle(title);
        // An empty description falls back to mWebPagerDescrip, the constructor's default unless a
        // web share or setter changed it.
        if (TextUtils.isEmpty(description)) {
            commonShareTextOnly.setDescription(mWebPagerDescrip);
        } else {
            commonShareTextOnly.setDescription(description);
        }
        commonShareTextOnly.setAppName(mAppName);
        commonShareTextOnly.setTargetUrl("http://www.sleepwell.example/");
        // Example: two calls with an empty imgUrl save the logo once; the second finds defalutUrl
        // set and reuses that path.
        if (TextUtils.isEmpty(imgUrl)) {
            if (TextUtils.isEmpty(defalutUrl)) {
                defalutUrl = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
            }
            commonShareTextOnly.setImgUrl(defalutUrl);
        } else {
            commonShareTextOnly.setImgUrl(imgUrl);
        }

    }
 /*** 分享文本*/
    public void shareText(String title, String description, String imgUrl, CommonSharePlatform sharePlatform) {
        // Direct form: fills the same reused payload and dispatches without the picker, leaving
        // shareType unchanged.
        if (commonShareTextOnly == null) {
            commonShareTextOnly = new CommonShareTextOnly();
        }
        commonShareTextOnly.setUiListener(iCommonShareLinstener);
        commonShareTextOnly.setTitle(title);
        if (TextUtils.isEmpty(description)) {
            commonShareTextOnly.setDescription(mWebPagerDescrip);
        } else {
            commonShareTextOnly.setDescription(description);
        }
        commonShareTextOnly.setAppName(mAppName);
        commonShareTextOnly.setTargetUrl("http://www.sleepwell.example/");
        if (TextUtils.isEmpty(imgUrl)) {
            if (TextUtils.isEmpty(defalutUrl)) {
                defalutUrl = BitmapUtils.saveBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
            }
            commonShareTextOnly.setImgUrl(defalutUrl);
        } else {
            commonShareTextOnly.setImgUrl(imgUrl);
        }
        shareText(sharePlatform);
    }

    /**
     * Requires commonShareTextOnly, which only the public shareText overloads create.
     */
    private void shareText(CommonSharePlatform sharePlatform) {
        if (mShareListener != null) {
            mShareListener.beforeShare();
        }
        commonShareTextOnly.setSharePlatform(sharePlatform);
        commonShareManager.shareText(commonShareTextOnly);
        if (mShareListener != null) {
            mShareListener.afterShare();
        }
    }

}
