/*
 * Routes share requests to per-platform helpers, picking the branch from the bean's platform and
 * casting the untyped object argument to that platform's SDK handle (IWXAPI, Tencent or
 * IWeiboShareAPI). Each share method first asks ShareUtils.checkPlatformSupported about the
 * handle, then runs the WeChat, QQ or Weibo branch, and turns a handle of the wrong type into an
 * IllegalArgumentException. When a delegate was passed to the constructor, sharePic and shareText
 * hand the whole request to it instead. The three helpers are built once per dispatcher from the
 * same context, which must be an Activity.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonSharePicText;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.QqShareHelper;
import com.calsalio.share.model.WeiXin;
import com.calsalio.share.model.WeiboShareHelper;
import com.calsalio.share.utils.ShareImageUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

public class ShareDispatcher implements IShareOperate {

    /**
     * Optional replacement implementation; it stays null with the one-argument constructor, and
     * then every request is handled here.
     */
    private IShareOperate delegate;
    /**
     * Side length in pixels of the square thumbnail cut from a webpage bitmap before it is saved
     * for QQ.
     */
    private static final int THUMBNAIL_SIZE = 120;
    private WeiboShareHelper weiboShare;
    private WeiXin weiXinShare;
    private QqShareHelper qqShare;

    /**
     * Used for the helpers, string resources, support checks and the package name in the QQ image
     * path; it is cast to Activity in initPlatforms, so passing any other Context fails with
     * ClassCastException at construction.
     */
    public Context context;

    public ShareDispatcher(Context context, IShareOperate delegate) {
        this.delegate = delegate;
        this.context = context;
        initPlatforms();
    }

    public ShareDispatcher(Context context) {
        this.context = context;
        initPlatforms();
    }

    private void initPlatforms() {
        weiXinShare = new WeiXin(context);
        qqShare = new QqShareHelper(context);
        // This cast is why both constructors need an Activity as context.
        weiboShare = new WeiboShareHelper((Activity) context);
    }

    @Override
    public void sharePic(CommonShareBaseBean shareBaseBean, Object object) {
        // sharePic only forwards, so the delegate check and the routing both live in
        // dispatchPicture.
        dispatchPicture(shareBaseBean, object);
    }

    /**
     * 图片分享：微信、QQ、微博
     */
    public void dispatchPicture(CommonShareBaseBean shareBaseBean, Object object) {

        // The delegate takes over before any support check, so it receives requests even when the
        // handle is null.
        if (delegate != null) {
            delegate.sharePic(shareBaseBean, object);
            return;
        }

        // The support check below runs outside the try block: a null handle gives the
        // NullPointerException from checkPlatformSupported, and a mismatched handle there surfaces
        // as ClassCastException rather than the IllegalArgumentException below; its result is
        // consulted only in the WeChat branch.
        CommonSharePlatform sharePlatform = shareBaseBean.getSharePlatform();

        //检查分享目标是否可用
        boolean sharePlatformSupported = ShareUtils.checkPlatformSupported(context, sharePlatform, object);

        try {

            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                // When WeChat is missing or too old, the listener gets the share_not_supported
                // string and nothing is sent.
                if(!sharePlatformSupported){
                    shareBaseBean.getUiListener().onShareFialure(sharePlatform, context.getResources().getString(R.string.share_not_supported));
                    return;
                }
                IWXAPI wxAPI = (IWXAPI) object;
                // The bean is cast to CommonShareImage inside the try, so passing another bean
                // type for WeChat or Weibo is also reported as IllegalArgumentException.
                weiXinShare.shareImage((CommonShareImage) shareBaseBean, sharePlatform, wxAPI);
                return;
            }

            if (sharePlatform == CommonSharePlatform.QQ_Weibo || sharePlatform == CommonSharePlatform.QQ_Zone || sharePlatform == CommonSharePlatform.QQ_Friend) {
                Tencent tencent = (Tencent) object;
                // QQ receives the bean as it is, with no support check.
                qqShare.shareBean(shareBaseBean, tencent, shareBaseBean.getUiListener());
                return;
            }

            if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                IWeiboShareAPI weiboShareAPI = (IWeiboShareAPI) object;

                // useAltImageShare is a process-wide static switch set outside this class; when
                // true the scaled variant of the Weibo image share is used.
                if (ShareUtils.useAltImageShare) {
                    weiboShare.shareScaledImage((CommonShareImage) shareBaseBean, weiboShareAPI);
                } else {
                    weiboShare.shareImage((CommonShareImage) shareBaseBean, weiboShareAPI);
                }
                return;
            }

        } catch (ClassCastException e) {
            // A platform not matched by any branch falls through, and the method returns without
            // calling the listener.
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }

    }

    /**
     * 文本分享：微信、QQ、微博
     */
    @Override
    public void shareText(CommonShareTextOnly shareTextOnly, Object object) {
        // Same delegate rule as dispatchPicture: the delegate gets the request before any check.
        if (delegate != null) {
            delegate.shareText(shareTextOnly, object);
            return;
        }

        CommonSharePlatform sharePlatform = shareTextOnly.getSharePlatform();

        //检查分享目标是否可用
        boolean sharePlatformSupported = ShareUtils.checkPlatformSupported(context, sharePlatform, object);

        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if(!sharePlatformSupported){
                    shareTextOnly.getUiListener().onShareFialure(sharePlatform, context.getResources().getString(R.string.share_not_supported));
                    return;
                }
                IWXAPI wxAPI = (IWXAPI) object;
                weiXinShare.shareText(shareTextOnly.getContent(), sharePlatform, wxAPI);
                return;
            }

            if (sharePlatform == CommonSharePlatform.QQ_Weibo || sharePlatform == CommonSharePlatform.QQ_Zone || sharePlatform == CommonSharePlatform.QQ_Friend) {
                Tencent tencent = (Tencent) object;
                // QQ text goes through the helper's image share call, using the bean's single
                // image URL.
                shareTextToQq(shareTextOnly, tencent, shareTextOnly.getUiListener());
                return;
            }

            if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                IWeiboShareAPI weiboShareAPI = (IWeiboShareAPI) object;
                weiboShare.shareText(shareTextOnly, weiboShareAPI);
                return;
            }

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    /**
     * QQ : 文本分享
     */
    public void shareTextToQq(CommonShareTextOnly shareTextOnly, Tencent tencent, ICommonShareListener uiListener) {
        // Wraps the one URL into the array form the helper takes; a null URL still gives a
        // one-element array holding null.
        String[] imgUrl = new String[]{shareTextOnly.getImgUrl()};
        qqShare.shareImage(shareTextOnly.getTitle(), shareTextOnly.getDescription(), shareTextOnly.getAppName(), imgUrl, shareTextOnly.getTargetUrl(), shareTextOnly.getSharePlatform(), tencent, uiListener);
    }

    /**
     * QQ : 图文分享
     */
    private void sharePicTextToQq(CommonSharePicText shareBeanPicText, Tencent tencent, ICommonShareListener uiListener) {
        // Unlike shareTextToQq, this passes the bean's whole image URL array.
        qqShare.shareImage(shareBeanPicText.getTitle(), shareBeanPicText.getDescription(), shareBeanPicText.getAppName(), shareBeanPicText.getImgUrls(), shareBeanPicText.getTargetUrl(), shareBeanPicText.getSharePlatform(), tencent, uiListener);
    }

    private void shareBaseToQq(CommonShareBaseBean baseBean, Tencent tencent, ICommonShareListener uiListener) {
        // Sends a webpage-style QQ share built only from the base bean fields.
        qqShare.shareWebPage(baseBean.getTitle(), baseBean.getDescription(), baseBean.getAppName(), baseBean.getImgUrl(), baseBean.getTargetUrl(), baseBean.getSharePlatform(), tencent, uiListener);
    }

    private void shareMusicToQq(CommonShareMusic baseBean, Tencent tencent, ICommonShareListener uiListener) {
        // Passes the target URL and the music URL to the helper in that order.
        qqShare.shareAudio(baseBean.getTitle(), baseBean.getDescription(), baseBean.getAppName(), baseBean.getImgUrl(), baseBean.getTargetUrl(), baseBean.getMusicUrl(), baseBean.getSharePlatform(), tencent, uiListener);
    }

    @Override
    public void shareMusic(CommonShareMusic shareBaseBean, Object object) {

        // Unlike sharePic and shareText, this method does not consult the delegate, so requests
        // are always routed here.
        CommonSharePlatform sharePlatform = shareBaseBean.getSharePlatform();

        //检查分享目标是否可用
        boolean sharePlatformSupported = ShareUtils.checkPlatformSupported(context, sharePlatform, object);

        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if(!sharePlatformSupported){
                    shareBaseBean.getUiListener().onShareFialure(sharePlatform, context.getResources().getString(R.string.share_not_supported));
                    return;
                }
                IWXAPI wxAPI = (IWXAPI) object;
                weiXinShare.shareMusic(shareBaseBean.getMusicUrl(), shareBaseBean.getMusicDataUrl(), shareBaseBean.getTitle(), shareBaseBean.getDescription(), shareBaseBean.getBm(), sharePlatform, wxAPI);
                return;
            }

            if (sharePlatform == CommonSharePlatform.QQ_Weibo || sharePlatform == CommonSharePlatform.QQ_Zone || sharePlatform == CommonSharePlatform.QQ_Friend) {
                Tencent tencent = (Tencent) object;
                // QQ audio gets the bean's image URL, music URL and music data URL; no support
                // check is made for QQ.
                qqShare.shareAudio(shareBaseBean.getTitle(), shareBaseBean.getDescription(), shareBaseBean.getAppName(), shareBaseBean.getImgUrl(), shareBaseBean.getMusicUrl(), 
                		shareBaseBean.getMusicDataUrl(), sharePlatform, tencent, shareBaseBean.getUiListener());
                return;
            }

            if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                IWeiboShareAPI weiboShareAPI = (IWeiboShareAPI) object;
                weiboShare.shareMusic(shareBaseBean, weiboShareAPI);
                return;
            }

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    @Override
    public void shareVideo(CommonShareVideo shareBaseBean, Object object) {
        // No delegate check here, and there is no QQ branch, so a QQ platform passes the support
        // check and returns without sharing or calling the listener.
        CommonSharePlatform sharePlatform = shareBaseBean.getSharePlatform();

        //检查分享目标是否可用
        boolean sharePlatformSupported = ShareUtils.checkPlatformSupported(context, sharePlatform, object);

        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if(!sharePlatformSupported){
                    shareBaseBean.getUiListener().onShareFialure(sharePlatform, context.getResources().getString(R.string.share_not_supported));
                    return;
                }
                //微信视频分享
                IWXAPI wxAPI = (IWXAPI) object;
                weiXinShare.shareVideo(shareBaseBean.getVideoUrl(), shareBaseBean.getBm(), shareBaseBean.getTitle(), shareBaseBean.getDescription(), sharePlatform, wxAPI);
                return;
            }

            if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                IWeiboShareAPI weiboShareAPI = (IWeiboShareAPI) object;
                weiboShare.shareVideo(shareBaseBean, weiboShareAPI);
                return;
            }

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    @Override
    public void shareWXMini(CommonShareWXMini shareBaseBean, Object object) {
        // Only the two WeChat platforms are handled; any other platform returns silently after the
        // support check.
        CommonSharePlatform sharePlatform = shareBaseBean.getSharePlatform();

        //检查分享目标是否可用
        boolean sharePlatformSupported = ShareUtils.checkPlatformSupported(context, sharePlatform, object);

        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if(!sharePlatformSupported){
                    shareBaseBean.getUiListener().onShareFialure(sharePlatform, context.getResources().getString(R.string.share_not_supported));
                    return;
                }
                //微信小程序分享
                IWXAPI wxAPI = (IWXAPI) object;
                // Passes webpage URL, user name and path together with the bitmap thumbnail.
                weiXinShare.shareWXMini(shareBaseBean.getWebpageUrl(), shareBaseBean.getUserName(), shareBaseBean.getPath(), shareBaseBean.getBm(),shareBaseBean.getTitle(), shareBaseBean.getDescription(), sharePlatform, wxAPI);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    @Override
    public void shareWebPage(CommonShareWebpage shareBeanWebpage, Object object) {

        CommonSharePlatform sharePlatform = shareBeanWebpage.getSharePlatform();
        //检查分享目标是否可用
        boolean sharePlatformSupported = ShareUtils.checkPlatformSupported(context, sharePlatform, object);

        try {

            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {

                if(!sharePlatformSupported){
                    shareBeanWebpage.getUiListener().onShareFialure(sharePlatform, context.getResources().getString(R.string.share_not_supported));
                    return;
                }

                IWXAPI wxAPI = (IWXAPI) object;
                weiXinShare.shareWebPage(shareBeanWebpage, wxAPI);
                return;
            }

            if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Zone || sharePlatform == CommonSharePlatform.QQ_Weibo) {
                // For QQ the image is a local file when the bean has a bitmap, else the image URL;
                // the bitmap wins when both are set.
                String imgs[] = null;
                Bitmap bitmap;

                Bitmap rawBitmap = shareBeanWebpage.getBm();
                if(rawBitmap != null) {
                    // Example with a 300x200 bitmap: size 120, x 90, y 40, giving a 120x120 centre
                    // crop.
                    bitmap = centerCropBitmap(rawBitmap, THUMBNAIL_SIZE);
                } else {
                    bitmap = null;
                }

                String url = shareBeanWebpage.getImgUrl();
                if(bitmap == null && !TextUtils.isEmpty(url)) {
                    imgs = new String[]{url};
                } else if(bitmap != null) {
                    // The file goes under the external storage root in a folder named after the
                    // application package, and the name returned by saveBitmapToFile becomes the
                    // image path given to QQ.
                    String newFile =Environment.getExternalStorageDirectory() + "/" + context.getApplicationContext().getPackageName();
                    String name = ShareImageUtils.saveBitmapToFile(newFile, bitmap);
                    // createBitmap may hand back the source itself; only the cropped copy is ours
                    if (bitmap != rawBitmap) {
                        bitmap.recycle();
                    }
                    imgs = new String[]{name};
                }else if(bitmap==null && TextUtils.isEmpty(url)){
                    // This exception is outside the ClassCastException catch, so it reaches the
                    // caller unchanged.
                    throw new IllegalArgumentException("you must invoke one of method between setBm() and setImgUrl()!");
                }

                Tencent tencent = (Tencent) object;
                // The webpage URL, not the image URL, is the link target of the QQ share.
                qqShare.shareImage(shareBeanWebpage.getTitle(), shareBeanWebpage.getDescription(), shareBeanWebpage.getAppName(), imgs, shareBeanWebpage.getWebpageUrl(), sharePlatform, tencent, shareBeanWebpage.getUiListener());
                return;
            }

            if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                IWeiboShareAPI weiboShareAPI = (IWeiboShareAPI) object;
                weiboShare.shareWebpage(shareBeanWebpage, weiboShareAPI);
                return;
            }

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }


    }

    /**
     * 居中裁剪Bitmap
     */
    public static Bitmap centerCropBitmap(Bitmap source, int targetSize) {
        int size;
        int x, y;
        int width = source.getWidth();
        int height = source.getHeight();
        // When either side is smaller than targetSize, the square side shrinks to the shorter side. For
        // example, 80x200 gives size 80, x 0, y 60.
        if (width < targetSize || height < targetSize) {
            size = width > height ? height
                    : width;
        } else {
            size = targetSize;
        }
        // The offsets centre the square so equal margins are cut from both sides; integer division
        // drops an odd pixel, so a 121-wide source with size 120 gets x 0.
        x = (width - size) / 2;
        y = (height - size) / 2;
        // With a null matrix and filtering off, pixels are copied without scaling, so the square
        // is never bigger than the shorter side of the source.
        return Bitmap.createBitmap(
                source,
                x,
                y,
                size,
                size,
                null,
                false);
    }

    public void dispatchWebPage(CommonShareWebpage shareBeanWebpage, Object object) {
        // Alias for shareWebPage with identical behaviour, including no delegate check.
        shareWebPage(shareBeanWebpage, object);
    }


}
